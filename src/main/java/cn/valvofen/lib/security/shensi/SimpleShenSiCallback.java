/*
 * No-op implementation of IShenSiCallback. Each method here has an empty body, so subclasses
 * override only the events they react to, and any other event is silently dropped. Where the chain
 * classes call super first in an override, that call does nothing. Each step of a flow creates its
 * own subclass instance and hands it to the implementation as that request's listener.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.net.BSGCompanyUserInfo;
import cn.valvofen.lib.security.model.net.InitShieldAuthResponse;

import java.util.List;

public class SimpleShenSiCallback implements IShenSiCallback {

    @Override
    public void onCreateUserKeyCompleted(EnumUserKeyExistStatus create_userkey_status, String userkey, String errorMessage) {

    }

    @Override
    public void onRestoreUserKeyCompleted(boolean request_success, String errorMessage) {

    }

    @Override
    public void onCheckExistKeylabelUsableCompleted(boolean existKeyLabelUsable, String errorMessage) {

    }

    @Override
    public void onSendRestoreUserKeyCodeCompleted(boolean request_success, String errorMessage) {

    }

    @Override
    public void onBackupUserKeyCompleted(boolean request_success, String signKeyReq) {

    }

    @Override
    public void onBackupUserKeyToServerCompleted(boolean request_success, String errorMessage) {

    }

    @Override
    public void onSaveUserKeyToServerCompleted(boolean request_success, String errorMessage) {

    }

    @Override
    public void onGetUserPubkeyCompleted(boolean request_success, String userPubkey, String errorMessage) {

    }

    @Override
    public void onApplyCertCompleted(boolean request_success, String applyCertReq) {

    }

    @Override
    public void onGetSignLictokenCompleted(boolean request_success, String signLictoken, String dateTime, String dataHash, String errorMessage) {

    }

    @Override
    public void onUserKeylabelDecryptCompleted(boolean request_success, String keyLabel, String errorMessage) {

    }

    /**
     * Overridden by TicketCallback and BatchDecryptCallback; on a plain instance the ticket is
     * received and discarded.
     */
    @Override
    public void onRequestTicketCompleted(boolean request_success, String ticket, String errorMessage) {
        
    }

    /**
     * InitPersonalSignCallback overrides this to pass userId and signKeyLabel on to CA
     * authentication.
     */
    @Override
    public void onInitPersonalSignCompleted(boolean request_success, String errorMessage, String userId, String signKeyLabel) {

    }

    /**
     * The outcome event of sign key creation. The chain classes invoke it on the caller's
     * IShenSiCallback rather than on themselves, so this empty body matters only when the caller
     * passes a plain instance.
     */
    @Override
    public void onCreateSignKeyCompleted(boolean request_success, String errorMessage) {

    }

    /**
     * AuthCaCallback overrides this to translate the CA result into the sign key outcome.
     */
    @Override
    public void onAuthCACompleted(boolean auth_ca_success, String errorMessage) {

    }

    /**
     * CreateSignKeyCallback overrides this; a plain instance ignores the check and nothing further
     * starts.
     */
    @Override
    public void onCheckSignPubKeyExist(boolean isExist) {

    }

    /**
     * GenSignKeyTask does not call this; it continues through initPersonalSignRequest or
     * onCreateSignKeyCompleted instead.
     */
    @Override
    public void onGenSignKeyReqCompleted(boolean request_success, String errorMessage, String signKeyReq) {

    }

    @Override
    public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus userkey_exist_status, String userkey, String expired_time) {

    }

    @Override
    public void onInitShieldAuthCompleted(boolean has_error, boolean is_user_exsit, InitShieldAuthResponse initShieldAuthResponse, String errorMessage) {

    }

    @Override
    public void onGrantAuthByServerCompleted(boolean has_error, String errorInfo) {

    }

    @Override
    public void onGetServerUserKeyCompleted(boolean has_error, String serverUserKey, String errorInfo) {

    }

    @Override
    public void onGetServerUserKeyAndTicketCompleted(boolean has_error, String serverUserKey, String ticket, String errorInfo) {

    }

    @Override
    public void onNotifyServerSignKeyReqComplete(boolean has_error, String errorInfo, String signKeyReq) {
    }

    @Override
    public void onGetNeedBackupPhoneComplete(boolean has_error, List<BSGCompanyUserInfo> adminUsers, String errorInfo) {

    }

    @Override
    public void onGetUserCompanyAdminComplete(boolean has_error, List<BSGCompanyUserInfo> adminUsers, String errorInfo) {

    }

    @Override
    public void onGetUserInfoComplete(boolean has_error, String userInfo, String errorInfo) {

    }
}
