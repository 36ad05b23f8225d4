/*
 * Asks for a retry on any response whose error type is not Success, including Canceled and
 * ParamsError.
 */
package cn.valvofen.lib.network.net.entity;

/**
 * 网络请求重试接口的简单实现类，—— 请求响应码不等于Success则重试
 */
public class SimpleNetRetryRule implements NetRetryRule {
    @Override
    public boolean needRetry(NetResponse resInfo) {
        return resInfo.getErrorType() != NetErrorType.Success;
    }
}
