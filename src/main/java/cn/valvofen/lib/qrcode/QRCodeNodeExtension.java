/*
 * Registers the QR-code JavaScript bridge with the shared web-view components when the application
 * process is created. Registration happens only in the main process. It adds a named JS interface
 * and a JS method class, and logs how long the registration took.
 */
package cn.valvofen.lib.qrcode;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.qrcode.jsinterface.QRCodeJSInterface;
import cn.valvofen.lib.qrcode.jsmethod.QRCodeJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * QRCodeINode
 *
 * @see INodeExtension
 */
@RouterService(interfaces = INodeExtension.class)
public class QRCodeNodeExtension extends SimpleNodeExtension {

    private static final String ZXING_NOT_FOUND = "ZXingDecoder processData failed";

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        // Secondary processes stop after the superclass call, so web views there never get the
        // QR-code bridge.
        if (!isMainProcess) {
            return;
        }
        Module module = Module.QRCODE_SCAN;
        LOG.info(module, "QRCodeNode begin initialization");
        long ms = System.currentTimeMillis();

        // Page scripts reach QRCodeJSInterface under the name "appQRCode"; changing this string
        // breaks any page that calls it by that name.
        WebViewComponents.addJSInterface("appQRCode", QRCodeJSInterface.class);
        WebViewComponents.addJSMethod(QRCodeJSMethod.class);

        // Elapsed wall-clock milliseconds since the start timestamp, covering only the two
        // registrations above.
        ms = System.currentTimeMillis() - ms;
        LOG.info(module, "QRCodeNode complete initialization, it takes [%s] MS", String.valueOf(ms));
    }

}
