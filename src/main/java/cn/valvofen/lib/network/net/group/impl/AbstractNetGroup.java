/*
 * Base request group that keeps a list of request builders, sends them through the subclass's
 * doSendRequest and records each network response by URL. sendRequest works only once, from IDLE;
 * after that, retry resends the same builders from DONE, and responses kept from the last round
 * let a subclass treat URLs that already succeeded as done. Subclasses report each finished
 * request through setNetResponse and netCompleted, then call netGroupCompleted and set DONE once
 * all have finished. recycle moves the group to DEAD and empties its lists, after which neither
 * send method does anything.
 */
package cn.valvofen.lib.network.net.group.impl;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.group.NetGroup;
import cn.valvofen.lib.network.net.group.NetGroupCallback;
import cn.valvofen.lib.network.net.group.NetGroupInterceptor;
import cn.valvofen.lib.network.net.group.model.NetGroupResponse;
import cn.valvofen.lib.util.log.LOG;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务组，支持对本组中的任务重复的发送请求
 * 重试时已成功的请求不会再次发送，只重新发送未成功的请求。
 * 这里的成功只是网络请求返回结果的成功并非业务返回数据的成功
 */

abstract class AbstractNetGroup implements NetGroup {
    /**
     * Five minutes. A retry that comes later than this after completion discards all stored
     * responses, so every request is sent again.
     */
    private static final long MAX_ALIVE_TIME_MS = 5 * 60 * 1000L;

    private final String groupFlag;

    // 本组状态
    private State groupState = State.IDLE;
    // 本组网络请求集合
    private final List<Net.Builder> netList = new ArrayList<>();
    // 本组所有网络请求返回结果集合
    private final Map<String, NetResponse> netResponses = new HashMap<>();
    // 任务回调
    private WeakReference<NetGroupCallback> weakCallback = new WeakReference<>(null);
    // 请求组完成时间
    private long groupCompletedTime = 0L;
    // 拦截器
    private List<NetGroupInterceptor> interceptors = new ArrayList<>();

    public AbstractNetGroup(String groupFlag) {
        this.groupFlag = groupFlag;
    }

    /**
     * Appends the builders to the group's list in order and changes each passed builder in place
     * so it no longer needs login.
     */
    private void addBuilders(Net.Builder... builders) {
        for (Net.Builder builder : builders) {

            // 把每一个请求的needLogin都设置为false
            if (builder.isNeedLogin()) {
                builder.needLogin(false);
            }

            netList.add(builder);
        }
    }

    /**
     * 判断本请求组是否超时了，如果超时则重置Response状态
     */
    private void checkResponseValid() {
        // Example: a round completed at 1,000,000 ms and a retry at 1,400,000 ms give 400,000 >
        // 300,000, so the responses are cleared.
        boolean isTimeout = MAX_ALIVE_TIME_MS < System.currentTimeMillis() - groupCompletedTime;
        if (isTimeout) {
            LOG.warning(String.format("超过存活时间，Response全部设置为失效[%s]", getGroupFlag()));
            netResponses.clear();
        }
    }

    /**
     * Marks the group as requesting and clears the completion time, then notifies the callback and
     * each interceptor. Interceptors get a copy of the list, so changing it does not change what
     * is sent.
     */
    private void willStartRequest() {
        groupState = State.REQUESTING;
        groupCompletedTime = 0L;
        NetGroupCallback callback = weakCallback.get();
        if (callback != null) {
            callback.onNetGroupWillStart(this);
        }

        for (NetGroupInterceptor interceptor : interceptors) {
            interceptor.onNetGroupWillStart(this, new ArrayList<>(netList));
        }
    }

    @Override
    public void addInterceptor(NetGroupInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public String getGroupFlag() {
        return groupFlag;
    }

    protected NetResponse getNetResponse(String url) {
        return netResponses.get(url);
    }

    /**
     * 指定url的请求是否成功，此成功只是网络请求成功
     */
    protected boolean isNetSuccess(String url) {
        // Only a stored response whose errorType is Success counts; a URL with no entry or with
        // any other error type gives false. Responses are keyed by URL, so two requests with the
        // same URL share one entry.
        NetResponse netResponse = netResponses.get(url);
        return netResponse != null && netResponse.errorType == NetErrorType.Success;
    }

    /**
     * Passes one finished request to the callback. Nothing happens if the callback was never set
     * or has been garbage collected.
     */
    protected void netCompleted(Net net, NetResponse response, Net.Builder nextBuilder) {
        NetGroupCallback callback = weakCallback.get();
        if (callback != null) {
            callback.onNetCompleted(this, net, response, nextBuilder);
        }
    }

    protected void netGroupCompleted() {
        groupCompletedTime = System.currentTimeMillis();
        // The callback and interceptors get a snapshot, so later setNetResponse or recycle calls
        // do not change the map they hold.
        NetGroupResponse groupResponse = new NetGroupResponse(new HashMap<>(netResponses));

        NetGroupCallback callback = weakCallback.get();
        if (callback != null) {
            callback.onNetGroupCompleted(this, groupResponse);
        }

        for (NetGroupInterceptor interceptor : interceptors) {
            interceptor.onNetGroupCompleted(this, groupResponse);
        }
    }

    /**
     * 回收资源
     */
    @Override
    public void recycle() {
        // DEAD is neither IDLE nor DONE, and the emptied list makes retry return early, so a
        // recycled group cannot send again.
        groupState = State.DEAD;
        netList.clear();
        netResponses.clear();
    }

    /**
     * 重试一次
     */
    @Override
    public void retry() {
        if (netList == null || netList.size() == 0) {
            LOG.warning(String.format("netList不能为空[%s]", getGroupFlag()));
            return;
        }

        // Only a finished group may retry. While it is REQUESTING the retry is refused, so two
        // rounds never overlap.
        if (groupState == State.DONE) {
            checkResponseValid();
            willStartRequest();
            // The stored builders are resent unchanged. Responses that survived checkResponseValid
            // let the subclass skip URLs that already succeeded.
            doSendRequest(netList);
        } else {
            LOG.warning(String.format("不能重复发送请求Group[%s]", getGroupFlag()));
        }
    }

    /**
     * 发送请求，可以传多个builder，发送方式由子类实现决定（串行/并行）
     */
    @Override
    public void sendRequest(Net.Builder... builders) {
        if (builders == null || builders.length == 0) {
            LOG.warning(String.format("builders不能为空[%s]", getGroupFlag()));
            return;
        }

        // sendRequest works only on the first round. Later rounds must go through retry, and
        // builders cannot be added after that.
        if (groupState != State.IDLE) {
            LOG.warning(String.format("不能重复发送请求Group[%s]", getGroupFlag()));
            return;
        }

        addBuilders(builders);

        willStartRequest();
        doSendRequest(netList);
    }

    @Override
    public void setCallback(NetGroupCallback callback) {
        // The callback is held weakly, so the caller must keep its own reference or notifications
        // stop without any error.
        this.weakCallback = new WeakReference<>(callback);
    }

    /**
     * Subclasses set DONE after the last request finishes, and retry depends on that state.
     */
    protected void setGroupState(State groupState) {
        this.groupState = groupState;
    }

    protected void setNetResponse(String url, NetResponse response) {
        netResponses.put(url, response);
    }

    /**
     * 真正发送请求的方法
     */
    protected abstract void doSendRequest(List<Net.Builder> builders);

    protected enum State {
        IDLE, REQUESTING, DONE, SUCCESS, FAIL, DEAD
    }
}
