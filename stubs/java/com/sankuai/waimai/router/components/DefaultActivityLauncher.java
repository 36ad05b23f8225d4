// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Starts activities with the request's context, limited to this app's package. */
public class DefaultActivityLauncher implements ActivityLauncher {

    @Override
    public int startActivity(UriRequest request, Intent intent) {
        if (request == null || request.getContext() == null || intent == null) {
            return UriResult.CODE_BAD_REQUEST;
        }
        return startActivityByDefault(request, request.getContext(), intent, null, true);
    }

    /**
     * @param requestCode when not null and the context is an Activity, the activity is started
     *     for a result
     * @param internal when true and the intent names no component or package, it is limited to
     *     this app's package
     * @return one of the {@link UriResult} codes
     */
    protected int startActivityByDefault(UriRequest request, Context context, Intent intent,
            Integer requestCode, boolean internal) {
        if (internal && intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        try {
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return UriResult.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            Debugger.w("No activity for %s: %s", request, e);
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            Debugger.w("Not allowed to start activity for %s: %s", request, e);
            return UriResult.CODE_FORBIDDEN;
        }
    }
}
