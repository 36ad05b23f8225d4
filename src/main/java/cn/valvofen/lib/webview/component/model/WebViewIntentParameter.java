/*
 * Reads a WebView page's URL, POST flag, POST parameters and title from a Fragment's argument
 * Bundle once, at construction, then exposes them as mutable properties.
 */
package cn.valvofen.lib.webview.component.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.valvofen.lib.util.text.StringUtils;

public class WebViewIntentParameter {

    private boolean isPostUrl;

    private String postParams;

    private String title;

    private Uri uri;

    public WebViewIntentParameter(final Fragment fragment) {

        final Bundle bundle = fragment.getArguments();
        // With no arguments every field keeps its default: uri, postParams and title are null and
        // isPostUrl is false.
        if (bundle != null) {
            final String url = bundle.getString("url");
            if (url != null) {
                // A timestamp is added to the URL text before parsing, so getUri differs from the
                // stored "url" argument; a missing "url" leaves uri null.
                uri = Uri.parse(StringUtils.addTimeStamp(url));
            }
            isPostUrl = bundle.getBoolean("isPostUrl", false);
            postParams = bundle.getString("postParams");
            title = bundle.getString("title");
        }
    }

    public String getPostParams() {

        return postParams;
    }

    public String getTitle() {

        return title;
    }

    public Uri getUri() {

        return uri;
    }

    public boolean isPostUrl() {

        return isPostUrl;
    }

    public void setPostParams(final String postParams) {

        this.postParams = postParams;
    }

    public void setPostUrl(final boolean postUrl) {

        isPostUrl = postUrl;
    }

    public void setTitle(final String title) {

        this.title = title;
    }

    /**
     * Stores the Uri as given, without the timestamp the constructor adds.
     */
    public void setUri(final Uri uri) {

        this.uri = uri;
    }

    @Override
    public String toString() {

        final StringBuffer sb = new StringBuffer("WebViewIntentParameter{");
        sb.append("uri=").append(uri);
        sb.append(", isPostUrl=").append(isPostUrl);
        sb.append(", postParams='").append(postParams).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
