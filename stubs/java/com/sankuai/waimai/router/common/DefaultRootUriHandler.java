// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

/** Root handler for the app's own scheme and host. */
public class DefaultRootUriHandler extends RootUriHandler {

    private final String mDefaultScheme;
    private final String mDefaultHost;

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mDefaultScheme = defaultScheme;
        mDefaultHost = defaultHost;
    }

    public String getDefaultScheme() {
        return mDefaultScheme;
    }

    public String getDefaultHost() {
        return mDefaultHost;
    }
}
