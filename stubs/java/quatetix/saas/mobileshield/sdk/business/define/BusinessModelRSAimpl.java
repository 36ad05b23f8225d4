/*
 * Stand-in for the mobile-shield SDK's app-facing API: the business model for RSA keys.
 * Written from the app's callers; everything it does is in BusinessModel.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import android.content.Context;

public class BusinessModelRSAimpl extends BusinessModel {
    /**
     * companyId and secretKey name the app to the shield's server.
     */
    public BusinessModelRSAimpl(Context context, String companyId, String secretKey) {
        super(context, false, companyId, secretKey);
    }
}
