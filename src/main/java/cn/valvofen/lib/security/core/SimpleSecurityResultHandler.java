/*
 * Gives an empty implementation of ISecurityResultHandler in which isCanceled reports false and
 * every completion callback does nothing. A caller passes an instance, usually an anonymous
 * subclass, to an ISecurity method and overrides only the callbacks that method reports through;
 * results sent to any other callback are discarded.
 */
package cn.valvofen.lib.security.core;

import cn.valvofen.lib.security.model.ApplyCertOrderResult;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.security.model.js.GetCertStatusResult;

import java.io.File;
import java.util.List;

public class SimpleSecurityResultHandler implements ISecurityResultHandler {
    @Override
    public boolean isCanceled() {
        // An instance never reports itself as canceled unless a subclass overrides this to return
        // true.
        return false;
    }

    @Override
    public void onCreateApplyCertOrderComplete(String state, String message, ApplyCertOrderResult result) {

    }

    @Override
    public void onApplyCertComplete(boolean state, String errorMessage, String p10, List<Cert> certs) {

    }

    /**
     * The second parameter is named errorMessage here but certId in the interface; overrides bind
     * by position, so it receives whatever the caller passes second.
     */
    @Override
    public void onQueryCertComplete(EnumExistStatus existStatus, String errorMessage, Cert cert) {

    }

    @Override
    public void onQueryCertsComplete(EnumExistStatus existStatus, String errorMessage, List<Cert> certs) {

    }

    @Override
    public void onSignatureComplete(boolean success, String erroMessage, String signature) {

    }

    /**
     * With no override, batch signing results are lost, because this callback carries no success
     * flag apart from the list.
     */
    @Override
    public void onBatchSignatureComplete(List<SignResult> datas) {

    }

    @Override
    public void onPublicKeyEncDataComplete(boolean success, String errorMessage, String cipher) {

    }

    @Override
    public void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> datas) {

    }

    @Override
    public void onDecryptFileWithAESComplete(boolean success, String message, File file) {

    }

    @Override
    public void onDecryptDataWithAESComplete(boolean success, String message, byte[] data) {

    }

    @Override
    public void onEncDataComplete(boolean success, String errorMessage, String password) {

    }

    @Override
    public void onEncAndDecTestComplete(boolean success, String message) {

    }

    @Override
    public void onDecryptDigitalEnvelopeAndDataComplete(boolean success, String message, String payIv, String data) {

    }

    @Override
    public void onDecryptDataComplete(boolean success, String message, String text) {

    }

    /**
     * The success flag, message and list of DecryptResult are all ignored unless overridden.
     */
    @Override
    public void onBatchDecryptDatasComplete(boolean success, String message, List<DecryptResult> datas) {

    }

    @Override
    public void onVerifySignatureComplete(boolean success, String message) {

    }

    @Override
    public void onUpdateCertDateComplete(boolean success, String msg, List<Cert> certs) {

    }

    @Override
    public void onCreateUpdateCertDateOrderComplete(String state, String msg, ApplyCertOrderResult certOrderInfo) {

    }

    @Override
    public void onQueryCertStatusComplete(List<GetCertStatusResult> certStatus) {

    }

    /**
     * state is a String here, while onUpdatePinComplete reports a boolean, so the two are checked
     * differently by an overriding class.
     */
    @Override
    public void onPinInputComplete(String state, String errorMessage, String pin) {

    }

    /**
     * Last callback in the adapter; like the others it does nothing by default.
     */
    @Override
    public void onUpdatePinComplete(boolean state, String msg) {

    }
}
