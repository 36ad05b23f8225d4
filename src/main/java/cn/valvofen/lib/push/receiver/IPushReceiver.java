package cn.valvofen.lib.push.receiver;

import cn.valvofen.lib.push.model.PushMessage;

/**
 * 推送回调接口
 */
public interface IPushReceiver {
    /**
     * 当用户注册成功时回调该方法
     * @param regId 注册Id
     */
    void onRegisterSuccess(String regId);

    /**
     * 当用户点击推送通知时触发
     * @param pushMessage 推送消息
     */
    void onReceivePush(PushMessage pushMessage);
}
