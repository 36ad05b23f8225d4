// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.core;

/** Told the outcome of a routed request. */
public interface OnCompleteListener {

    void onSuccess(UriRequest request);

    /** @param resultCode one of the {@link UriResult} codes */
    void onError(UriRequest request, int resultCode);
}
