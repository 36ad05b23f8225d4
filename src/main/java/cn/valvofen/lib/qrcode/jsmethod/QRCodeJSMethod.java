/*
 * Delivers scanner results back to the page's JavaScript. The object is registered on the default
 * EventBus for as long as its controller lives. onQRCodeEventArrived acts only on a QRCodeEvent
 * whose target id equals this object's event id. Safety-scan results reach
 * onQRCodeSafetyScanCallback as Base64 of their UTF-8 bytes. Plain results reach
 * onQRCodeScanCallback after escapeJsString makes them fit inside a single-quoted script string.
 */
package cn.valvofen.lib.qrcode.jsmethod;

import android.net.Uri;

import cn.valvofen.lib.qrcode.model.QRCodeEvent;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QRCodeJSMethod extends SimpleJSMethod {

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        // Must stay paired with the unregister in onControllerDestroy, or the bus keeps this
        // object reachable after its page is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onQRCodeEventArrived(QRCodeEvent event) {
        // Every registered instance receives every QRCodeEvent, so this id check keeps one page
        // from handling another page's scan.
        if (event.getTargetEventId() == getEventId()) {
            if (event.isSafetyScan()) {
                // Non-empty text is Base64-encoded from its UTF-8 bytes, while empty or null data
                // is passed on unchanged.
                if (StringUtils.isNotEmpty(event.getData())) {
                    String base64Data = Base64.encodeBytes(event.getData().getBytes(StandardCharsets.UTF_8));
                    executeScript("lib.appQRCode.onQRCodeSafetyScanCallback('%s');", base64Data);
                } else {
                    executeScript("lib.appQRCode.onQRCodeSafetyScanCallback('%s');", event.getData());
                }
            } else {
                executeScript("lib.appQRCode.onQRCodeScanCallback('%s');", escapeJsString(event.getData()));
            }

        }
    }

    /**
     * Puts a backslash before a backslash or either quote, so a'b becomes a, backslash, quote, b.
     * Control characters below 0x20, the angle brackets and U+2028/U+2029 become a backslash, u
     * and four hex digits, so a newline (0x0A) becomes backslash, u, 000a. Null comes back as
     * null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Sixteen spare characters leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
