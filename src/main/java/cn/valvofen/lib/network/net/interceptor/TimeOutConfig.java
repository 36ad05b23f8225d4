/*
 * Carries a per-request connect timeout in seconds. It is attached as the request tag and read by
 * TimeOutInterceptor, which ignores null or non-positive values.
 */
package cn.valvofen.lib.network.net.interceptor;

/**
 * 局部timeout设置
 */
public class TimeOutConfig {

    public TimeOutConfig(Integer socketConnectionTime) {
        this.socketConnectionTime = socketConnectionTime;
    }

    public Integer socketConnectionTime;

    @Override
    public String toString() {
        return "TimeOutConfig{" +
                "socketConnectionTime=" + socketConnectionTime +
                '}';
    }
}
