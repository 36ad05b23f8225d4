package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * 打开新页面参数，包含 url、type、id.
 *
 */
@Keep
public class NewPageParameter {

    private String url;

    private String type;

    private String id;

    public NewPageParameter() {
    }

    public NewPageParameter(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
