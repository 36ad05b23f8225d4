/*
 * Stand-in for the mobile-shield SDK's app-facing API: certificate requests to the CA, through the
 * shield's server (ShieldClient). Written from the app's callers. The CA checks the business
 * token the app server got for the user's paid order, the CSR's signature and, for a renewal, the
 * certificate in force; it answers "0x00000057" when the user already has the certificate.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.define;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import quatetix.saas.mobileshield.sdk.ShieldClient;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;
import quatetix.saas.mobileshield.sdk.cert.base.bean.CertResponse;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.CertOrderRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.GenerateCertRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.UpdateCertsRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCACertResponseData;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCAOrderResponseData;
import quatetix.saas.mobileshield.sdk.cert.bxca.listener.IBXCACertBaseListener;
import quatetix.saas.mobileshield.sdk.cert.bxca.listener.IBXCAOrderListener;

public class IBXCACertRequestModelImpl {

    public IBXCACertRequestModelImpl(Context context) {
    }

    public void generateCert(BaseMSInfo info, GenerateCertRequest request, IBXCACertBaseListener listener) {
        certRequest("GenerateCertThird", info, new JSONObject().fluentPut("token", request.token).fluentPut("businessNo", request.businessNo)
                .fluentPut("csr", request.csr), listener);
    }

    public void updateCert(BaseMSInfo info, UpdateCertsRequest request, IBXCACertBaseListener listener) {
        certRequest("DelayCertThird", info, new JSONObject().fluentPut("token", request.token).fluentPut("caProvider", request.caProvider)
                .fluentPut("time", request.time).fluentPut("csr", request.csr), listener);
    }

    public void createCertOrder(BaseMSInfo info, CertOrderRequest request, IBXCAOrderListener listener) {
        ShieldClient.post("CertOrderThird", new JSONObject().fluentPut("username", info.username).fluentPut("keyType", info.keyType)
                .fluentPut("token", request.token).fluentPut("businessNo", request.businessNo).fluentPut("envSn", request.envSn),
                info.companyId, info.secretKey, new ShieldClient.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        listener.onReqSuccess(new BXCAOrderResponseData(answer.getString("orderNo"), answer.getString("envSn"), answer.getString("envSnCode")));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        listener.onReqError(new CertResponse(code, msg));
                    }
                });
    }

    private static void certRequest(String command, BaseMSInfo info, JSONObject body, IBXCACertBaseListener listener) {
        body.fluentPut("username", info.username).fluentPut("keyType", info.keyType);
        ShieldClient.post(command, body, info.companyId, info.secretKey, new ShieldClient.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                listener.onReqSuccess(new BXCACertResponseData(answer.getString("signCert"), answer.getString("encryptCert"), answer.getString("cryptPrivKey")));
            }

            @Override
            public void onError(String code, String msg) {
                listener.onReqError(new CertResponse(code, msg));
            }
        });
    }
}
