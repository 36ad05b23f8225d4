/*
 * Gives an empty implementation of every ISecurityInnerHandler callback, so a subclass overrides
 * only the completion events it needs and the rest are ignored. No state is kept and nothing is
 * forwarded, so any callback that is not overridden drops its result.
 */
package cn.valvofen.lib.security.core;

import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.InnerCertInfo;
import cn.valvofen.lib.security.model.net.CAToken;
import cn.valvofen.lib.security.model.net.UserCA;

import java.util.List;

public class SimpleSecurityInnerHandler implements ISecurityInnerHandler {
    /**
     * Unless overridden, the existence status and InnerCertInfo from a certificate lookup are
     * discarded here.
     */
    @Override
    public void onQueryCertInfoComplete(EnumExistStatus existStatus, String errorMessage, InnerCertInfo cert) {

    }

    @Override
    public void onQueryKeyExistComplete(EnumExistStatus existStatus, String errorMessage, String keyId) {

    }

    @Override
    public void onNotifyCreateOrderComplete(boolean success, String errorMessage) {

    }

    @Override
    public void onNotifyCreateCAComplete(boolean success, String errorMessage) {

    }

    @Override
    public void onNotifyUpdateCADateComplete(boolean success, String errorMessage) {

    }

    @Override
    public void onUpdateCertDateComplete(EnumAlgorithm algorithm, boolean success, String erroMessage, Cert cert) {

    }

    @Override
    public void onUpdateCertsDateComplete(EnumAlgorithm algorithm, boolean success, String erroMessage, Cert cert) {

    }

    @Override
    public void onGenerateCSRComplete(boolean success, String csr, String errorMessage) {

    }

    @Override
    public void onGenerateKeyComplete(boolean success, String errorMessage) {

    }

    /**
     * needImage, the error message and the returned Cert are all ignored by default, so a flow
     * that depends on them must override this.
     */
    @Override
    public void onApplyCertComplete(boolean success, boolean needImage, String errorMessage, Cert cert) {

    }

    @Override
    public void onReadCACompanyConfigComplete(String errorMessage, CACompany company, String configPath) {

    }

    @Override
    public void onGetPublicKeyComplete(boolean success, String errorMessage, String publicKey) {

    }

    /**
     * The byte[] result is dropped without being read or copied.
     */
    @Override
    public void onSM3DataWithPublicKeyComplete(boolean success, String errorMessage, byte[] text) {

    }

    @Override
    public void onHandlePlaintextComplete(boolean success, String errorMessage, byte[] text) {

    }

    @Override
    public void onRegisterUserComplete(boolean success, String errorMessage) {

    }

    /**
     * The list parameter is named differently from the interface's userCAList; Java matches
     * overrides by signature, so the name has no effect.
     */
    @Override
    public void onGetCATokenComplete(CAToken caToken, List<UserCA> userIdNCertList, String errorMessage) {

    }
}
