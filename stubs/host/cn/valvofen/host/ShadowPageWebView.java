/*
 * Host side: the page's side of the system WebView. Robolectric's WebView runs no JavaScript and
 * keeps only the last script; this one also keeps, in order, every script the app evaluates in
 * the page, as the page's window would receive them.
 */
package cn.valvofen.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private final List<String> scripts = new ArrayList<>();

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    public List<String> getScripts() {
        return scripts;
    }
}
