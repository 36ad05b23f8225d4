/*
 * Stand-in for the mobile-shield SDK's app-facing API: certificate requests to the CA. Written
 * from the app's callers. The CA is reached by the phone-shield issue; until then every request
 * answers onReqError.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.define;

import android.content.Context;

import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;
import quatetix.saas.mobileshield.sdk.cert.base.bean.CertResponse;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.GenerateCertRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.UpdateCertsRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.listener.IBXCACertBaseListener;

public class IBXCACertRequestModelImpl {
    private static final String NOT_SET_UP = "phone shield key store not set up in this build";

    public IBXCACertRequestModelImpl(Context context) {
    }

    public void generateCert(BaseMSInfo info, GenerateCertRequest request, IBXCACertBaseListener listener) {
        listener.onReqError(new CertResponse(null, NOT_SET_UP));
    }

    public void updateCert(BaseMSInfo info, UpdateCertsRequest request, IBXCACertBaseListener listener) {
        listener.onReqError(new CertResponse(null, NOT_SET_UP));
    }
}
