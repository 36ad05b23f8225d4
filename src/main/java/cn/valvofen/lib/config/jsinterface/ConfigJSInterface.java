/*
 * Answers a page's request for a config file's text. getConfigString is called from JavaScript,
 * logs the file name and passes a Runnable to execute. That Runnable starts an async task, which
 * reads the text through ConfigManager in doInBackground. In onPostExecute, the task hands the
 * text to ConfigJSMethod so it goes back to the page.
 */
package cn.valvofen.lib.config.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.config.jsmethod.ConfigJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.task.PriorityAsyncTask;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class ConfigJSInterface extends SimpleJSInterface {

    private void getConfigStringInWorkThread(final String fileName) {
        new PriorityAsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return ConfigManager.getInstance().getConfigString(fileName);
            }

            @Override
            protected void onPostExecute(String configString) {
                super.onPostExecute(configString);

                // Without this, a missing config would reach ConfigJSMethod as null, and the page
                // would get a script built from a null string.
                if (configString == null) {
                    // 未取到内容时返回空字符串
                    configString = "";
                }

                // 调用 JS 接口，返回给 H5
                ConfigJSMethod jsMethod = findJSMethod(ConfigJSMethod.class);
                // If no ConfigJSMethod is attached to this interface, the result is dropped
                // without any log.
                if (jsMethod != null) {
                    jsMethod.onGetConfigStringCallback(configString);
                }
            }
        }.execute();
    }

    @JavascriptInterface
    public void getConfigString(final String fileName) {
        LOG.info(Module.CONFIG, "fileName: [%s]", fileName);
        // The file name is captured as final so the Runnable, and later the task, can read it.
        execute(new Runnable() {
            @Override
            public void run() {
                getConfigStringInWorkThread(fileName);
            }
        });
    }
}
