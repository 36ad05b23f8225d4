// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Starts the activity a request resolved to. */
public interface ActivityLauncher {

    /** @return one of the {@link com.sankuai.waimai.router.core.UriResult} codes */
    int startActivity(UriRequest request, Intent intent);
}
