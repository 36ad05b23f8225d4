package cn.valvofen.lib.wechat.customerServiceChat;

/**
 * Result of opening a WeChat customer service chat; msg explains a failure.
 */
public interface ICustomerServiceChatCallback {

    /**
     * 打开客服会话回调。
     *
     * @param isSuccess 是否成功
     * @param msg       如果失败，设置相应的消息
     */
    void onOpenCustomerServiceChatCompleted(boolean isSuccess, String msg);
}
