// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.core;

/** Result codes passed to {@link OnCompleteListener#onError}. */
public final class UriResult {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private UriResult() {
    }
}
