/*
 * Bridges the app's security models and the mobile-shield SDK. The data2Cert overloads copy
 * certificate strings from two vendor response types into a Cert. When a certificate is present,
 * they derive its public key through parsePublicKey. parsePublicKey picks SM2 extraction via the
 * SDK or X.509 parsing via CertUtil by algorithm. getBusinessModel chooses the SDK implementation
 * for an algorithm, and user2BaseMSInfo builds the SDK's user info from a SecurityUser.
 */
package cn.valvofen.lib.security.util;

import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.text.StringUtils;

import quatetix.saas.mobileshield.sdk.business.define.BusinessModel;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModelRSAimpl;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModelSM2impl;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCACertResponseData;
import quatetix.saas.mobileshield.sdk.cert.zjbx.bean.response.ZJBXCertResponseData;

/**
 * 安全工具类
 */
public class SecurityUtil {

    /**
     * 证书对象转换 For ZJBX证书
     *
     * @param algorithm
     * @param data
     * @return
     */
    public static Cert data2Cert(EnumAlgorithm algorithm, ZJBXCertResponseData data) {
        // The certificate and private-key strings are copied unchanged; only the public keys are
        // derived.
        Cert cert = new Cert();
        cert.setAlgorithm(algorithm);
        cert.setSignCert(data.getSignCert());
        cert.setEncCert(data.getEncCert());
        cert.setEncPrivate(data.getEncPrivateKey());
        // Public keys are derived only for non-empty certificates, so a missing certificate leaves
        // its key field unset.
        if (StringUtils.isNotEmpty(cert.getSignCert())) {
            cert.setSignPublicKey(parsePublicKey(algorithm, cert.getSignCert()));
        }
        if (StringUtils.isNotEmpty(cert.getEncCert())) {
            cert.setEncPublicKey(parsePublicKey(algorithm, cert.getEncCert()));
        }
        return cert;
    }

    /**
     * 证书对象转换 For BXCA证书
     *
     * @param algorithm
     * @param data
     * @return
     */
    public static Cert data2Cert(EnumAlgorithm algorithm, BXCACertResponseData data) {
        // Unlike the ZJBX overload, null response data yields null.
        if (data == null) {
            return null;
        }
        Cert cert = new Cert();
        cert.setAlgorithm(algorithm);
        cert.setSignCert(data.getSignCert());
        // This vendor names the fields encryptCert and cryptPrivKey, but they land in the same
        // Cert slots.
        cert.setEncCert(data.getEncryptCert());
        cert.setEncPrivate(data.getCryptPrivKey());
        if (StringUtils.isNotEmpty(cert.getSignCert())) {
            cert.setSignPublicKey(parsePublicKey(algorithm, cert.getSignCert()));
        }
        if (StringUtils.isNotEmpty(cert.getEncCert())) {
            cert.setEncPublicKey(parsePublicKey(algorithm, cert.getEncCert()));
        }
        return cert;
    }


    /**
     * 安全功能实现类
     *
     * @param algorithm
     * @param ip
     * @param port
     * @return
     */
    public static BusinessModel getBusinessModel(EnumAlgorithm algorithm, String ip, String port) {
        BusinessModel businessModel = null;
        // Switching on a null algorithm throws NullPointerException; any enum value without a case
        // returns null.
        switch (algorithm) {
            case SM2:
                businessModel = new BusinessModelSM2impl(ContextFactory.getContext(), ip, port);
                break;
            // Both RSA lengths share one implementation, and the key length reaches the SDK
            // through BaseMSInfo.algLength instead.
            case RSA_1024:
                businessModel = new BusinessModelRSAimpl(ContextFactory.getContext(), ip, port);
                break;
            case RSA_2048:
                businessModel = new BusinessModelRSAimpl(ContextFactory.getContext(), ip, port);
                break;
            default:
                break;
        }
        return businessModel;
    }

    /**
     * 解析公钥
     *
     * @param algorithm
     * @param cert
     * @return
     */
    public static String parsePublicKey(EnumAlgorithm algorithm, String cert) {
        String publicKey = null;
        try {
            // For SM2, the certificate is Base64-decoded, the SDK extracts the public key, and the
            // result is re-encoded; every other algorithm is parsed as an X.509 RSA certificate.
            if (algorithm == EnumAlgorithm.SM2) {
                byte[] bytes = Base64.decode(cert);
                byte[] buffer = BusinessModel.sm2CertGetPublicKey64(bytes);
                publicKey = Base64.encodeBytes(buffer);
            } else {
                publicKey = CertUtil.parseRSAPublicKey(cert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    /**
     * 用户信息转换
     *
     * @param algorithm
     * @param user
     * @param companyId
     * @param secretKey
     * @return
     */
    public static BaseMSInfo user2BaseMSInfo(EnumAlgorithm algorithm, SecurityUser user, String companyId, String secretKey) {
        BaseMSInfo msInfo = new BaseMSInfo();
        msInfo.username = user.getCaUserId();
        msInfo.pin = user.getPin();
        // Key length and key type both come from the algorithm enum, so the same user can be
        // mapped for SM2 or RSA.
        msInfo.algLength = algorithm.getLength();
        msInfo.keyType = algorithm.getKeyType();
        msInfo.companyId = companyId;
        msInfo.secretKey = secretKey;
        return msInfo;
    }
}
