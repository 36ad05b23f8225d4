package cn.valvofen.lib.network.net.entity;

/**
 * 网络请求类型
 */
public enum NetRequestType {
    /**
     * Http Get请求
     */
    HttpGet,
    /**
     * Http Post请求
     */
    HttpPost,
    /**
     * Https Get请求
     */
    HttpsGet,
    /**
     * Https Post请求
     */
    HttpsPost;
}
