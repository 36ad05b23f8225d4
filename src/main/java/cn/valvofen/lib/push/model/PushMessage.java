/*
 * Carries one received push to the app's IPushReceiver. MessageReceiver fills its topic, user
 * account, alias, content and extra key-value pairs from the SDK message before calling
 * onReceivePush.
 */
package cn.valvofen.lib.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息实体
 */
public class PushMessage {

    /**
     * 话题
     */
    private String topic;

    /**
     * 用户帐号
     */
    private String userAccount;

    /**
     * 别名
     */
    private String alias;

    /**
     * 内容
     */
    private String content;

    /**
     * 附加属性
     */
    private Map<String, String> extraMap;

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    /**
     * Creates and stores an empty HashMap when no map is set, so callers always get a non-null map
     * they can add to, even after setExtraMap(null).
     */
    public Map<String, String> getExtraMap() {
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        return extraMap;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the given map reference directly, so later changes made through getExtraMap affect
     * that same map object.
     */
    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "topic='" + topic + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", alias='" + alias + '\'' +
                ", content='" + content + '\'' +
                ", extraMap=" + extraMap +
                '}';
    }
}
