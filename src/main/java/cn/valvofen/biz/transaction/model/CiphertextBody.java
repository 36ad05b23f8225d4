/*
 * Carries the content of a signed chain record: a signature string, value and certificate, a chain
 * timestamp and a project name, plus four fields marked @JSONField(deserialize = false). fastjson
 * leaves those four unset when parsing, so they keep their defaults until set through their
 * setters. Two nested beans, one for adding and one for cancelling a chain record, each hold a
 * hash, a timestamp and a user name; the cancel form adds a reason.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class CiphertextBody {

    private String userSignatureString;
    private String userSignatureValue;
    private String userSignatureCert;
    /**
     * Primitive, so a chainTimestamp missing from parsed JSON reads as 0.
     */
    private long   chainTimestamp;
    private String projectName;
    /**
     * fastjson skips this field when parsing, so any fileHash in incoming JSON is ignored; the
     * flag does not affect serialization.
     */
    @JSONField(deserialize = false)
    private String fileHash;

    @JSONField(deserialize = false)
    private String reason;
    /**
     * As a primitive long that is skipped on parse, this reads 0 until setUserSignatureTimestamp
     * is called.
     */
    @JSONField(deserialize = false)
    private long   userSignatureTimestamp;
    @JSONField(deserialize = false)
    private String userName;

    public long getChainTimestamp() {
        return chainTimestamp;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getReason() {
        return reason;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSignatureCert() {
        return userSignatureCert;
    }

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

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    @Override
    public String toString() {
        // Includes the fields that are skipped on parse, which show null or 0 until they are set.
        return "CiphertextBody{" +
                "userSignatureString='" + userSignatureString + '\'' +
                ", userSignatureValue='" + userSignatureValue + '\'' +
                ", userSignatureCert='" + userSignatureCert + '\'' +
                ", chainTimestamp=" + chainTimestamp +
                ", projectName='" + projectName + '\'' +
                ", fileHash='" + fileHash + '\'' +
                ", reason='" + reason + '\'' +
                ", userSignatureTimestamp=" + userSignatureTimestamp +
                ", userName='" + userName + '\'' +
                '}';
    }

    /**
     * Keeps the spelling userSignitureTimestamp in its accessor names, from which fastjson derives
     * the JSON key by default, so renaming them would change that key.
     */
    @Keep
    public static class AddChainRecordUserSignatureString {
        private String hash;

        private long   userSignitureTimestamp;

        private String userName;

        public String getHash() {
            return hash;
        }

        public String getUserName() {
            return userName;
        }

        public long getUserSignitureTimestamp() {
            return userSignitureTimestamp;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserSignitureTimestamp(long userSignitureTimestamp) {
            this.userSignitureTimestamp = userSignitureTimestamp;
        }

        @Override
        public String toString() {
            return "AddChainRecordUserSignatureString{" +
                    "hash='" + hash + '\'' +
                    ", userSignitureTimestamp='" + userSignitureTimestamp + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }

    /**
     * Has the same three fields as AddChainRecordUserSignatureString plus reason; the two classes
     * share no base type, so each one is edited separately.
     */
    @Keep
    public static class CancelChainRecordUserSignatureString {

        private String hash;

        private long   userSignitureTimestamp;

        private String userName;

        private String reason;

        public String getHash() {
            return hash;
        }

        public String getReason() {
            return reason;
        }

        public String getUserName() {
            return userName;
        }

        public long getUserSignitureTimestamp() {
            return userSignitureTimestamp;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserSignitureTimestamp(long userSignitureTimestamp) {
            this.userSignitureTimestamp = userSignitureTimestamp;
        }

        @Override
        public String toString() {
            return "CancelChainRecordUserSignatureString{" +
                    "hash='" + hash + '\'' +
                    ", userSignitureTimestamp='" + userSignitureTimestamp + '\'' +
                    ", userName='" + userName + '\'' +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }
}
