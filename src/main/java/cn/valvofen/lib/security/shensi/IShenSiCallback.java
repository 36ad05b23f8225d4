package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.net.BSGCompanyUserInfo;
import cn.valvofen.lib.security.model.net.InitShieldAuthResponse;

import java.util.List;

/**
 * Receives the outcome of each step in the key, ticket, certificate and signing flows. Most
 * methods pass a success flag and the mobile phone number the step ran for.
 * onCreateUserKeyCompleted and onGetLocalUserKeyCompleted report an EnumUserKeyExistStatus instead
 * of a flag. onCheckSignPubKeyExist passes only the flag.
 */
public interface IShenSiCallback {
    /**
     * 获取后台认证LicToken
     */
    void onGetSignLictokenCompleted(boolean success, String companyCode, String signLicToken, String ticket, String mobilePhone);
    /**
     * 获取Ticket
     *
     * @param ticket
     */
    void onRequestTicketCompleted(boolean success, String ticket, String mobilePhone);

    /**
     * 创建UserKey
     *
     * @param enumUserKeyExistStatus
     * @param keyLabel
     * @param mobilePhone
     */
    void onCreateUserKeyCompleted(EnumUserKeyExistStatus enumUserKeyExistStatus, String keyLabel, String mobilePhone);

    /**
     * 获取服务器上的UserKey
     *
     * @param userKey
     * @param mobilePhone
     */
    void onGetServerUserKeyCompleted(boolean success, String userKey, String mobilePhone);

    /**
     * 获取本地用户的 UserKey source
     *
     * @param enumUserKeyExistStatus  是否存在
     * @param source
     * @param mobilePhone
     */
    void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus enumUserKeyExistStatus, String source, String mobilePhone);

    /**
     * 获取服务器上的UserKey和Ticket
     *
     * @param userKey
     * @param qrcodeLabel
     * @param mobilePhone
     */
    void onGetServerUserKeyAndTicketCompleted(boolean success, String userKey, String qrcodeLabel, String mobilePhone);

    /**
     * 保存 UserKey Status到服务器
     *
     * @param mobilePhone
     */
    void onSaveUserKeyToServerCompleted(boolean success, String mobilePhone);

    /**
     * 获取用户信息
     */
    void onGetUserInfoComplete(boolean success, String jsonUser, String mobilePhone);

    /**
     * 发送恢复UserKey 短信验证码
     *
     * @param mobilePhone
     */
    void onSendRestoreUserKeyCodeCompleted(boolean success, String mobilePhone);

    /**
     * 恢复UserKey
     *
     * @param mobilePhone 手机号
     */
    void onRestoreUserKeyCompleted(boolean success, String mobilePhone);

    /**
     * 申请证书
     *
     * @param mobilePhone
     */
    void onApplyCertCompleted(boolean success, String mobilePhone);

    /**
     * CA认证
     *
     * @param mobilePhone
     */
    void onAuthCACompleted(boolean success, String mobilePhone);

    /**
     * 创建签章密钥
     *
     * @param mobilePhone
     */
    void onCreateSignKeyCompleted(boolean success, String mobilePhone);

    /**
     * 签章请求串
     *
     * @param mobilePhone
     */
    void onGenSignKeyReqCompleted(boolean success, String reqdata, String mobilePhone);

    /**
     * 通知服务器生成签章请求串
     *
     * @param mobilePhone
     */
    void onNotifyServerSignKeyReqComplete(boolean success, String data, String mobilePhone);

    /**
     * UserKeylabel解密验证
     */
    void onUserKeylabelDecryptCompleted(boolean success, String serTicket, String mobilePhone);

    /**
     * 查看签章公钥是否存在
     *
     * @param success
     */
    void onCheckSignPubKeyExist(boolean success);

    /**
     * 备份UserKey
     */
    void onBackupUserKeyCompleted(boolean success, String mobilePhone);

    /**
     * 备份UserKey到服务器
     */
    void onBackupUserKeyToServerCompleted(boolean success, String mobilePhone);

    /**
     * 查询此密钥是否可用
     *
     * @param success
     * @param mobilePhone
     */
    void onCheckExistKeylabelUsableCompleted(boolean success, String mobilePhone);

    /**
     * 获取备份电话列表
     *
     * @param success
     */
    void onGetNeedBackupPhoneComplete(boolean success, List<BSGCompanyUserInfo> list, String mobilePhone);

    /**
     * 获取管理员列表
     *
     * @param success
     */
    void onGetUserCompanyAdminComplete(boolean success, List<BSGCompanyUserInfo> list, String mobilePhone);

    /**
     * 服务器授权
     *
     * @param success
     */
    void onGrantAuthByServerCompleted(boolean success, String mobilePhone);

    /**
     * Unlike most callbacks here, this one carries no mobile phone number. A receiver cannot tie
     * the result to a user from these arguments alone.
     */
    void onInitPersonalSignCompleted(boolean success, String cachetVersion, String userKye, String signtype);

    /**
     * Also carries no mobile phone number. It passes whether the user is a manager, the
     * InitShieldAuthResponse object and an event string alongside the flag.
     */
    void onInitShieldAuthCompleted(boolean success, boolean isManager, InitShieldAuthResponse shieldAuth, String event);

    /**
     * 获取用户公钥
     * @param signData
     * @param mobilePhone
     */
    void onGetUserPubkeyCompleted(boolean success, String signData, String mobilePhone);
}
