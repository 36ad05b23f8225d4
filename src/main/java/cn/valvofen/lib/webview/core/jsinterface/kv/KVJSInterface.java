/*
 * Gives page script read and write access to the app's string key-value store through KVManager.
 * Reads return straight to the caller; writes arrive as JSON naming a key and a value. Both calls
 * log the page's source URL.
 */
package cn.valvofen.lib.webview.core.jsinterface.kv;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.model.KVSetParameter;

public class KVJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public String getValue(String key) {
        LOG.info(Module.WEBVIEW, "getValue, sourceURL = %s, key = %s", getSourceURL(), key);
        // Runs on the calling thread rather than through execute, so the stored string comes back
        // to the script as the call's return value.
        return KVManager.getString(key);
    }

    @JavascriptInterface
    public void setValue(String json) {
        LOG.info(Module.WEBVIEW, "setValue, sourceURL = %s, json = %s", getSourceURL(), json);
        KVSetParameter parameter = JsonUtil.parseObject(json, KVSetParameter.class);
        // A null parse result ends the call after a warning, and KVManager is never touched.
        if (parameter == null) {
            LOG.warning(Module.WEBVIEW, "setValue, parameter is null, json = %s", json);
            return;
        }
        KVManager.putString(parameter.getKey(), parameter.getValue());
    }

}
