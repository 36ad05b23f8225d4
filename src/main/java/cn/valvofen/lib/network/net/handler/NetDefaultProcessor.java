/*
 * Base request side of the processors: turns the settings held in a Net into an OkHttp
 * Request.Builder. handleRequestParams first copies every header. For POST types it builds either
 * a form body from the params or a JSON body from the request body. For GET types it appends the
 * params to the URL as an encoded query string. Subclasses call it, add their own request parts
 * afterwards, and implement the response handling themselves.
 */
package cn.valvofen.lib.network.net.handler;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetProcessor;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通用处理器
 */
public abstract class NetDefaultProcessor implements NetProcessor {
    /**
     * 保存用户传入的NetBuilder内容
     */
    protected final Net net;


    /**
     * @param net 用户传入的NetBuilder转换为此类,将用户传入的信息封装到此类中.
     */
    public NetDefaultProcessor(Net net) {
        // Every builder method reads the request settings from this one instance.
        this.net = net;
    }

    /**
     * 将获取的params字符串键值对转为URL参数格式,如
     * ?key=value&key=value
     *
     * @return Params格式的参数串
     */
    private synchronized String createGetParams() {
        Map<String, String> paramsSource = net.getParamsSource();
        // An empty map returns null, which createGetUrl takes to mean the URL is used unchanged.
        if (paramsSource.size() == 0) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        // index counts only the pairs actually written, so the first written pair gets '?' and
        // later ones '&', even when earlier entries were skipped.
        int index = 0;
        for (Map.Entry<String, String> param : paramsSource.entrySet()) {
            try {
                // Entries with an empty value are dropped completely, key included.
                if (StringUtils.isEmpty(param.getValue())) {
                    continue;
                }
                if (index == 0) {
                    str.append("?");
                } else {
                    str.append("&");
                }
                // Only the value is URL-encoded and the key goes in as given; for example {q: "a
                // b"} gives "?q=a+b".
                str.append(param.getKey());
                str.append("=");
                str.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                index++;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Every value was empty, so there is no query string to add.
        if (index == 0) {
            return null;
        }
        String outputUrl = str.toString();
        str.setLength(0);
        if (this.net.isEnableLog()) {
            LOG.debug(this.net.getUrl(), outputUrl);
        }
        return outputUrl;
    }

    /**
     * 添加get请求地址,用户只需要给出url地址,然后假如用户使用了键值对,此处会添加键值对到地址后面.
     */
    private String createGetUrl() {
        String getUrl = net.getUrl();
        String getParam = createGetParams();
        if (getParam != null) {
            StringBuilder append = new StringBuilder(getUrl).append(getParam);
            getUrl = append.toString();
            append.setLength(0);
        }
        return getUrl;
    }

    /**
     * 用户创建请求body 需要用户传递requestBody
     *
     * @return RequestBody
     */
    private synchronized RequestBody createRequestBody() {
        switch (net.getRequestType()) {
            case HttpPost:
            case HttpsPost:
                Map<String, String> paramsSource = net.getParamsSource();
                //如果用户使用的键值对
                if (paramsSource.size() > 0) {
                    FormBody.Builder formBody = new FormBody.Builder();
                    for (Map.Entry<String, String> param : paramsSource.entrySet()) {
                        String str = param.getValue();
                        // Null values are skipped but empty ones are kept, unlike the GET query,
                        // which drops empty values.
                        if (str != null) {
                            formBody.add(param.getKey(), str);
                        }
                    }
                    return formBody.build();
                } else {
                    NetRequestBody requestBody = net.getRequestBody();
                    // A body that is not JSON, or has null content, falls through to the break and
                    // yields null.
                    if (requestBody != null && requestBody.getMediaType() == EnumMediaType.JSON
                            && requestBody.getContent() != null) {
                        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                requestBody.getContent());
                    }
                }
            case HttpGet:
            case HttpsGet:
            default:
                break;
        }
        return null;
    }

    /**
     * 生成 okhttp 请求方式
     *
     * @param builder okhttp request builder
     */
    @Override
    public void handleRequestParams(Request.Builder builder) {
        // Headers are set before the method, and header() replaces any earlier value with the same
        // name.
        Map<String, String> heads = net.getHeaders();
        if (heads != null) {
            for (Map.Entry<String, String> head : heads.entrySet()) {
                builder.header(head.getKey(), head.getValue());
            }
        }
        // Request types that match no case set neither a URL nor a method here.
        switch (net.getRequestType()) {
            case HttpPost:
            case HttpsPost:
                RequestBody body = createRequestBody();
                // OkHttp requires a body for POST, so a null body is replaced by an empty one.
                builder.url(net.getUrl()).post(body != null ? body : RequestBody.create(null, new byte[0]));
                break;
            case HttpsGet:
            case HttpGet:
                // GET uses the URL with the encoded params appended.
                builder.url(createGetUrl()).get();
                break;
        }
    }
}
