/*
 * Sets up the OCR feature when the node container creates this extension. In the main process it
 * initializes the OCR SDK from a bundled JSON asset, then registers the OCR bridge classes with
 * the web view components.
 */
package cn.valvofen.lib.ocr;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.ocr.core.OCRManager;
import cn.valvofen.lib.ocr.jsinterface.ORCJSInterface;
import cn.valvofen.lib.ocr.jsmethod.ORCJSMethod;
import cn.valvofen.lib.ocr.model.OCRAssetConfig;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * OCR模块节点
 */
@RouterService(interfaces = INodeExtension.class)
public class OCRNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String path, boolean isMainProcess) {
        super.onCreate(application, path, isMainProcess);
        // Other processes stop after the superclass setup, so the SDK and the JS bridges exist
        // only in the main process.
        if (!isMainProcess) {
            return;
        }
        OCRManager.initSDK(getOCRAssetConfig());
        // Web pages reach ORCJSInterface under the name appOCR.
        WebViewComponents.addJSInterface("appOCR", ORCJSInterface.class);
        WebViewComponents.addJSMethod(ORCJSMethod.class);
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    private OCRAssetConfig getOCRAssetConfig() {
        String filePath = "config_ocr.json";
        OCRAssetConfig assetConfig = null;
        String configJson = FileUtils.getAssetString(ContextFactory.getContext(), filePath);
        if (StringUtils.isNotEmpty(configJson)) {
            assetConfig = JsonUtil.parseObject(configJson, OCRAssetConfig.class);
        }
        // A missing or empty asset leaves assetConfig null, and a parsed config that fails isValid
        // is treated the same way. Both cases throw, which aborts onCreate.
        if (assetConfig == null || !assetConfig.isValid()) {
            throw new IllegalArgumentException(
                    String.format("Cannot find configuration file or configuration is illegal, " +
                            "filePath: [%s]", filePath));
        }
        return assetConfig;
    }

}
