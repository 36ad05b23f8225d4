// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request to route a URI, with the context to start from and string extras. */
public class UriRequest {

    private final Context mContext;
    private final Uri mUri;
    protected final Map<String, String> mExtras = new LinkedHashMap<>();

    public UriRequest(Context context, Uri uri) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? null : Uri.parse(uri));
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    /** Read-only view of the extras. */
    public Map<String, String> getExtras() {
        return Collections.unmodifiableMap(mExtras);
    }

    @Override
    public String toString() {
        return "UriRequest{uri=" + mUri + ", extras=" + mExtras + "}";
    }
}
