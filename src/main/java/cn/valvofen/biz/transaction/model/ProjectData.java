/*
 * Holds one on-chain record of a submitted file: the user's signed content, signature value and
 * certificate, the file hash, names and reason, three millisecond timestamps and a numeric status.
 * It is a plain data carrier with matching getters and setters and no validation, so any field may
 * be unset: strings stay null, and the long timestamps and the status stay 0.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

@Keep
public class ProjectData {
    /**
     * 用户签名内容
     */
    private String userSignatureString;

    /**
     * 用户签名
     */
    private String userSignatureValue;

    /**
     * 用户证书
     */
    private String userSignatureCert;

    /**
     * 上链时间, 毫秒
     */
    private long chainTimestamp;

    /**
     * 工程名称
     */
    private String projectName;

    /**
     * 签名文件hash值
     */
    private String fileHash;

    /**
     * 提交原因
     */
    private String reason;

    /**
     * 提交时间, 毫秒
     */
    private long userSignatureTimestamp;

    /**
     * 用户名称（例如"标准化文件参与人"/"投标保证金提交人"）
     */
    private String userName;

    /**
     * 标段名称
     */
    private String tradingCenterName;

    /**
     * 记录时间, 毫秒
     */
    private long recordTimestamp;

    /**
     * 状态，1 已上链，2 撤销
     */
    private int fileStatus;

    /**
     * Three distinct times are kept: when the record went on chain, when the user signed, and when
     * it was recorded. An unset one reads as 0 rather than null.
     */
    public long getChainTimestamp() {
        return chainTimestamp;
    }

    public String getFileHash() {
        return fileHash;
    }

    /**
     * Status codes 1 (on chain) and 2 (revoked) are the values of EnumAppChainStatus, so
     * EnumAppChainStatus.fromValue turns this into a constant; the default 0 and any other code
     * give null.
     */
    public int getFileStatus() {
        return fileStatus;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getReason() {
        return reason;
    }

    public long getRecordTimestamp() {
        return recordTimestamp;
    }

    public String getTradingCenterName() {
        return tradingCenterName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returned as stored; this class neither parses nor checks the certificate text.
     */
    public String getUserSignatureCert() {
        return userSignatureCert;
    }

    /**
     * The content that was signed, which together with getUserSignatureValue and
     * getUserSignatureCert makes up the user's signature.
     */
    public String getUserSignatureString() {
        return userSignatureString;
    }

    public long getUserSignatureTimestamp() {
        return userSignatureTimestamp;
    }

    public String getUserSignatureValue() {
        return userSignatureValue;
    }

    public void setChainTimestamp(long chainTimestamp) {
        this.chainTimestamp = chainTimestamp;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * Nothing checks the code here, so any int is stored as given.
     */
    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecordTimestamp(long recordTimestamp) {
        this.recordTimestamp = recordTimestamp;
    }

    public void setTradingCenterName(String tradingCenterName) {
        this.tradingCenterName = tradingCenterName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSignatureCert(String userSignatureCert) {
        this.userSignatureCert = userSignatureCert;
    }

    public void setUserSignatureString(String userSignatureString) {
        this.userSignatureString = userSignatureString;
    }

    public void setUserSignatureTimestamp(long userSignatureTimestamp) {
        this.userSignatureTimestamp = userSignatureTimestamp;
    }

    public void setUserSignatureValue(String userSignatureValue) {
        this.userSignatureValue = userSignatureValue;
    }

    /**
     * Includes the signature value, certificate and signed content in full, so the output can be
     * long.
     */
    @Override
    public String toString() {
        return "ProjectData{"
                + "userSignatureString='" + userSignatureString + '\''
                + ", userSignatureValue='" + userSignatureValue + '\''
                + ", userSignatureCert='" + userSignatureCert + '\''
                + ", chainTimestamp=" + chainTimestamp
                + ", projectName='" + projectName + '\''
                + ", fileHash='" + fileHash + '\''
                + ", reason='" + reason + '\''
                + ", userSignatureTimestamp=" + userSignatureTimestamp
                + ", userName='" + userName + '\''
                + ", tradingCenterName='" + tradingCenterName + '\''
                + ", recordTimestamp=" + recordTimestamp
                + ", fileStatus=" + fileStatus
                + '}';
    }
}
