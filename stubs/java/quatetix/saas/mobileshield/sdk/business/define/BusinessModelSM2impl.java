/*
 * Stand-in for the mobile-shield SDK's app-facing API: the business model for SM2 keys.
 * Written from the app's callers; everything it does is in BusinessModel.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import android.content.Context;

public class BusinessModelSM2impl extends BusinessModel {
    /**
     * companyId and secretKey name the app to the shield's server.
     */
    public BusinessModelSM2impl(Context context, String companyId, String secretKey) {
        super(context, true, companyId, secretKey);
    }
}
