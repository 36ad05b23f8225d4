// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.UriRequest;

/** A {@link UriRequest} built from a URI string, with chainable extras. */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest putExtra(String key, String value) {
        mExtras.put(key, value);
        return this;
    }
}
