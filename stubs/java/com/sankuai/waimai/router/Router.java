// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/** Entry point: URI routing through the root handler, and service lookup. */
public class Router {

    private static volatile RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    /** Routes the request; the outcome goes to the root handler's global listener. */
    public static void startUri(UriRequest request) {
        RootUriHandler root = sRootHandler;
        if (root == null) {
            Debugger.e("Router.startUri called before Router.init, request dropped: %s", request);
            return;
        }
        root.startUri(request);
    }

    /** New instances (or the kept singletons) of every implementation of the interface. */
    public static <I> List<I> getAllServices(Class<I> interfaceClass) {
        return ServiceLoader.getAll(interfaceClass);
    }

    /** The implementation registered under the key, or null. */
    public static <I> I getService(Class<I> interfaceClass, String key) {
        return ServiceLoader.get(interfaceClass, key);
    }
}
