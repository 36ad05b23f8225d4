/*
 * An immutable event carrying an unread count, which MessageManager posts on the default EventBus.
 */
package cn.valvofen.android.msg;

/**
 * 未读消息数事件
 */
public class MessageEvent {

    private final int unReadCount;

    public MessageEvent(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
