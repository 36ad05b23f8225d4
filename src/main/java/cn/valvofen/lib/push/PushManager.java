/*
 * Single shared entry point for push handling. initSDK registers the app with the Mi Push client
 * and routes that SDK's log output into the app log. setEnable and isEnable switch delivery on or
 * off and remember the choice in key-value storage. The receiver slot holds the callback that
 * MessageReceiver reads when a registration succeeds or a notification is clicked.
 */
package cn.valvofen.lib.push;

import cn.valvofen.lib.push.receiver.IPushReceiver;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送方面的管理类
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String KEY_PUSH_ENABLE = "key_push_enable";
    /** 是否允许推送 */
    private volatile Boolean pushEnable = null;

    private IPushReceiver receiver;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public IPushReceiver getReceiver() {
        return receiver;
    }

    public void initSDK(PushConfig config) {
        MiPushClient.registerPush(ContextFactory.getContext(), config.getAppId(), config.getAppKey());

        // 将推送SDK的日志转到应用日志
        Logger.setLogger(ContextFactory.getContext(), new LoggerInterface() {
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                LOG.warning(Module.PUSH, t, content);
            }

            @Override
            public void log(String content) {
                LOG.info(Module.PUSH, content);
            }
        });
    }

    public boolean isEnable() {

        // The flag is read from storage only on first use and then cached; a missing key counts as
        // enabled because the default is true.
        if (pushEnable == null) {
            pushEnable = KVManager.getBoolean(KEY_PUSH_ENABLE, true);
        }
        return pushEnable;
    }

    public void setEnable(boolean enable) {
        // The in-memory value is updated before the SDK call and the storage write, so isEnable
        // reflects the new choice at once.
        pushEnable = enable;
        if (enable) {
            MiPushClient.enablePush(ContextFactory.getContext());
        } else {
            MiPushClient.disablePush(ContextFactory.getContext());
        }
        KVManager.putBoolean(KEY_PUSH_ENABLE, enable);
    }

    public void setReceiver(IPushReceiver receiver) {
        this.receiver = receiver;
    }
}
