package cn.valvofen.lib.network.net.entity;

/**
 * 网络请求重试接口类
 */
public interface NetRetryRule {
    /**
     * 根据网络请求任务响应内容，确定是否需要再次发起请求
     *
     * @param responseInfo
     * @return
     */
    boolean needRetry(NetResponse responseInfo);
}
