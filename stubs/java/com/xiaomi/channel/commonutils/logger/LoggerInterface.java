/*
 * Stand-in for Xiaomi push's logger interface (MiPush SDK, not served), which the app implements.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
