/*
 * Receives Mi Push SDK callbacks and keeps the latest registration id, alias, topic, user account,
 * accept-time window, message content and extras in instance fields. Command results update those
 * fields only when the result code is 0. Each of the three message callbacks copies the content,
 * the extras, and one of topic, alias or user account. Only the click callback builds a
 * PushMessage and forwards it, and only the register result forwards the registration id. Both go
 * through the receiver held by PushManager; if none is set, the event is only logged.
 */
package cn.valvofen.lib.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.valvofen.lib.push.PushManager;
import cn.valvofen.lib.push.model.PushMessage;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小米推送消息接收
 */
public class MessageReceiver extends PushMessageReceiver {

    private String mRegId;

    private long    mResultCode = -1;

    private String  mReason;

    private String  mCommand;

    private String  mMessage;

    private String  mTopic;

    private String  mAlias;

    private String  mUserAccount;

    private String  mStartTime;

    private String  mEndTime;

    private Map<String, String> mExtraMap = new HashMap<>();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read defensively: a null list, or one too short, yields null, so an
        // accept-time result with one argument sets mEndTime to null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Each known command updates its field only when getResultCode() is 0; non-zero codes and
        // unrecognised command names leave all fields unchanged. Both alias commands store the
        // argument in mAlias, and both topic commands store it in mTopic.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries the start of the window in the first argument and the end in the
            // second.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

    }

    /**
     * 接收服务器发来的通知栏消息
     * （消息到达时触发）
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // At most one of topic, alias and user account is updated per message, in that priority.
        // For example, a message with both a topic and an alias sets only mTopic, and fields not
        // chosen keep the values from earlier calls on this instance.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // The extras replace the stored map rather than merging into it.
        mExtraMap = message.getExtra();
        LOG.info(Module.PUSH, "onNotificationMessageArrived, mUserAccount: [%s], mAlias: [%s], mTopic: [%s], mMessage: [%s], mExtraMap: [%s]", mUserAccount, mAlias, mTopic, mMessage, mExtraMap);
    }

    /**
     * 接收服务器发来的通知栏消息
     * （用户点击通知栏时触发）
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        mExtraMap = message.getExtra();

        LOG.info(Module.PUSH, "onNotificationMessageClicked, mUserAccount: [%s], mAlias: [%s], mTopic: [%s], mMessage: [%s], mExtraMap: [%s]", mUserAccount, mAlias, mTopic, mMessage, mExtraMap);

        // If no receiver is registered with PushManager, the click is only logged.
        IPushReceiver receiver = PushManager.getInstance().getReceiver();
        if (receiver != null) {

            // The PushMessage is built from the instance fields, so an alias, topic or user
            // account missing from this message may still carry a value from an earlier callback
            // on this instance.
            PushMessage pushMessage = new PushMessage();
            pushMessage.setAlias(mAlias);
            pushMessage.setTopic(mTopic);
            pushMessage.setUserAccount(mUserAccount);
            pushMessage.setContent(mMessage);
            pushMessage.setExtraMap(mExtraMap);

            receiver.onReceivePush(pushMessage);
        }
    }

    /**
     * 接收服务器发来的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        mExtraMap = message.getExtra();
        LOG.info(Module.PUSH, "onReceivePassThroughMessage, mUserAccount: [%s], mAlias: [%s], mTopic: [%s], mMessage: [%s], mExtraMap: [%s]", mUserAccount, mAlias, mTopic, mMessage, mExtraMap);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Uses the same defensive argument extraction as onCommandResult; here cmdArg2 is only
        // logged.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        LOG.info(Module.PUSH, "onReceiveRegisterResult, cmdArg1: [%s], cmdArg2: [%s]", cmdArg1, cmdArg2);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The receiver is notified only when the command is register, the result code is 0
                // and the id is non-empty.
                if (StringUtils.isNotEmpty(mRegId)) {
                    IPushReceiver receiver = PushManager.getInstance().getReceiver();
                    LOG.info(Module.PUSH, "onReceiveRegisterResult, regId: [%s], receiver: [%s]", mRegId, receiver);
                    if (receiver != null) {
                        receiver.onRegisterSuccess(mRegId);
                    }
                }
            }
        }

    }
}
