// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.core;

import android.content.Context;

/**
 * Root of URI handling. No URI handlers are registered in this app, so every request ends as
 * not found ({@link UriResult#CODE_NOT_FOUND}) through the global listener.
 */
public class RootUriHandler {

    private final Context mContext;
    private volatile OnCompleteListener mGlobalListener;

    public RootUriHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalListener = listener;
    }

    public void startUri(UriRequest request) {
        if (request == null) {
            Debugger.e("RootUriHandler.startUri: request is null");
            return;
        }
        Debugger.w("No handler for request: %s", request);
        OnCompleteListener listener = mGlobalListener;
        if (listener != null) {
            listener.onError(request, UriResult.CODE_NOT_FOUND);
        }
    }
}
