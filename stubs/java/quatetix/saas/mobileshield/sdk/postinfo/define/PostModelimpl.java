/*
 * Stand-in for the mobile-shield SDK's app-facing API: the requests to the shield's server about
 * a user and the user's certificates (ShieldClient). Written from the app's callers. The server
 * keeps the certificates its CA issued; the details are read from the sign certificate here.
 */
package quatetix.saas.mobileshield.sdk.postinfo.define;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;

import java.util.Base64;
import java.util.Map;

import quatetix.saas.mobileshield.sdk.ShieldClient;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertInfoDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.InfoBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertInfoReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertListReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.IInfoListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ILoginReturnListener;

public class PostModelimpl implements PostModel {
    private final String companyId;
    private final String secretKey;
    private Map<String, String> headers;

    public PostModelimpl(Context context, String companyId, String secretKey) {
        this.companyId = companyId;
        this.secretKey = secretKey;
    }

    /** @param headers extra request headers of the getInfo requests, or null */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** The user's public key as the server holds it (SDK internals' call). */
    public void getInfo(String username, int algLength, String algType, IInfoListener listener) {
        ShieldClient.post("getInfo", new JSONObject().fluentPut("username", username).fluentPut("keyType", "SM2".equals(algType) ? "SM2" : algType + algLength),
                companyId, secretKey, headers, new ShieldClient.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        listener.onSuccess(answer.toJavaObject(InfoBaseDataBean.class));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        listener.onError(code);
                    }
                });
    }

    /** Answers onError("0x08000000") when the user is already registered. */
    @Override
    public void register(String username, String password, String companyName, String phone, String email, ILoginReturnListener listener) {
        ShieldClient.post("register", new JSONObject().fluentPut("username", username).fluentPut("password", password)
                .fluentPut("companyName", companyName).fluentPut("phone", phone).fluentPut("email", email), companyId, secretKey, new ShieldClient.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                listener.onSuccess();
            }

            @Override
            public void onError(String code, String msg) {
                listener.onError(code);
            }
        });
    }

    @Override
    public void getCert(String username, int algLength, String algType, ICertInfoReturnListener listener) {
        ShieldClient.post("getCert", new JSONObject().fluentPut("username", username).fluentPut("keyType", "SM2".equals(algType) ? "SM2" : algType + algLength),
                companyId, secretKey, new ShieldClient.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CertInfoDataBean bean = new CertInfoDataBean();
                        bean.info = answer.getObject("info", CertInfoDataBean.Info.class);
                        listener.onSuccess(bean);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        listener.onError(code);
                    }
                });
    }

    @Override
    public void getCertInfo(String username, int algLength, String algType, ICertListReturnListener listener) {
        getCert(username, algLength, algType, new ICertInfoReturnListener() {
            @Override
            public void onSuccess(CertInfoDataBean certInfo) {
                CertBaseDataBean bean = new CertBaseDataBean();
                if (certInfo.info != null) {
                    X509CertificateHolder cert;
                    try {
                        cert = new X509CertificateHolder(Base64.getDecoder().decode(certInfo.info.signCert));
                    } catch (Exception e) {
                        listener.onError(e.getMessage());
                        return;
                    }
                    CertBaseDataBean.CertDetail detail = new CertBaseDataBean.CertDetail();
                    detail.version = String.valueOf(cert.getVersionNumber());
                    detail.seriealNum = cert.getSerialNumber().toString(16);
                    detail.signAlg = cert.getSignatureAlgorithm().getAlgorithm().getId();
                    detail.hashAlg = "SM2".equals(algType) ? "SM3" : "SHA256";
                    detail.issuer = cert.getIssuer().toString();
                    detail.user = cert.getSubject().toString();
                    detail.country = cert.getSubject().getRDNs(BCStyle.C).length == 0 ? null
                            : IETFUtils.valueToString(cert.getSubject().getRDNs(BCStyle.C)[0].getFirst().getValue());
                    detail.from = String.valueOf(cert.getNotBefore().getTime());
                    detail.to = String.valueOf(cert.getNotAfter().getTime());
                    detail.pubKey = Base64.getEncoder().encodeToString(cert.getSubjectPublicKeyInfo().getPublicKeyData().getOctets());
                    bean.cert = detail;
                }
                listener.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode) {
                listener.onError(errorCode);
            }
        });
    }
}
