/*
 * Exposes a stampCrop() call to the page's JavaScript that picks a gallery image, crops it,
 * uploads it and reports the result back to the page. onControllerCreate builds one
 * StampCropManager per controller, so stampCrop relies on it having run first. Each stampCrop call
 * installs a fresh StampCropUploader and opens the gallery picker. The final URL or error reaches
 * the page through StampCropJSMethod, which is looked up again for every result and skipped when
 * missing or when the WebView is detached.
 */
package cn.valvofen.android.stamp;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class StampCropJSInterface extends SimpleJSInterface {

    private StampCropManager manager;

    /**
     * Returns null in both the not-found and the detached case, so callers drop the result and
     * only the warning is logged.
     */
    private StampCropJSMethod findStampCropJSMethod() {
        StampCropJSMethod jsMethod = findJSMethod(StampCropJSMethod.class);
        if (jsMethod == null) {
            LOG.warning(Module.SHARE, "Can not find [StampCropJSMethod]");
        } else if (isWebViewDetached()) {
            LOG.warning(Module.APP, "WebView detached");
            jsMethod = null;
        }

        return jsMethod;
    }

    @Override
    public void onControllerCreate(IController webPageController, Uri url, long opaqueId) {
        super.onControllerCreate(webPageController, url, opaqueId);
        // Built in onControllerCreate; both activity-result launchers are registered here.
        manager = new StampCropManager(
                getActivity(),
                ContextFactory.getContext(),
                (imageUrl, errorMsg) -> {
                    // The JS method is looked up when the result arrives, not when the manager is
                    // built, so a WebView detached in the meantime gets nothing.
                    StampCropJSMethod impl = findStampCropJSMethod();
                    // A null or empty picture is a failure and passes on its message.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        if (impl != null) {
                            // Success sends the URL with an empty error string; failure sends an
                            // empty URL with the message, which may itself be null.
                            impl.onStampCropCallback(imageUrl, "");
                        }
                    } else {
                        if (impl != null) {
                            impl.onStampCropCallback("", errorMsg);
                        }
                    }
                }
        );
    }

    @JavascriptInterface
    public void stampCrop() {
        LOG.info(Module.APP, "stampCrop");
        // JavascriptInterface methods are called on a WebView background thread; the picker work
        // is handed to execute instead of running inline.
        execute(new Runnable() {
            @Override
            public void run() {
                // Returns without any callback to the page when the click guard refuses this
                // tagged action.
                if (!canPerformClickAction("StampCropJSInterface.stampCrop")) {
                    return;
                }

                if (getActivity() == null) {
                    LOG.error("StampCropJSInterface getActivity is null");
                    return;
                }
                
                // A new uploader for each call, so each upload has its own stored callback; the
                // manager reads it only when a crop finishes.
                manager.setUploader(new StampCropUploader());
                manager.pickFromGallery();
            }
        });
    }

}
