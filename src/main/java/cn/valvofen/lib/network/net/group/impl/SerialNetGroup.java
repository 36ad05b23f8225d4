package cn.valvofen.lib.network.net.group.impl;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetCallback;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 串行请求组
 */
class SerialNetGroup extends AbstractNetGroup implements NetCallback {
    /**
     * Builders not yet built, in send order; the head is the next request.
     */
    private List<Net.Builder> waitingQueues = new ArrayList<>();
    /**
     * 持有已构建的请求
     */
    private List<Net> gcQueues = new ArrayList<>();

    public SerialNetGroup(String groupFlag) {
        super(groupFlag);
    }

    private void addToWaitingQueues(List<Net.Builder> builders) {
        for (Net.Builder builder : builders) {
            builder.callback(this);
            waitingQueues.add(builder);
        }
    }

    private void clearQueues() {
        waitingQueues.clear();
        gcQueues.clear();
    }

    /**
     * 串行处理下一个请求
     * 如果此请求已经成功过，则不会再发送请求；如果上一个请求失败，则直接设置为失败
     *
     * @param prevNetSuc 上一个请求是否成功
     * @return 是否还有待处理的请求
     */
    private boolean serialSendRequest(boolean prevNetSuc) {
        if (waitingQueues.size() > 0) {
            // Removed before completion is reported, so in onDidCompleted the head is already the
            // following request.
            Net.Builder builder = waitingQueues.remove(0);
            Net net = builder.build();

            // 持有已构建的请求
            gcQueues.add(net);

            // 此接口已正确返回过，直接按完成处理
            if (isNetSuccess(net.getUrl())) {
                // Completion is reported synchronously, so a run of cached or failed requests
                // recurses through onDidCompleted once per request.
                onDidCompleted(net, getNetResponse(net.getUrl()));
            } else {
                // Only the immediately previous result counts: after a failure, each unsent
                // request gets a Default failure without a network call, which fails the next in
                // turn; an earlier-successful request in between passes success on again.
                if (prevNetSuc) {
                    net.sendRequest();
                } else {
                    LOG.warning(String.format("串行前一个接口请求失败，不再继续请求后面的接口，直接设置为失败[%s]", getGroupFlag()));
                    NetResponse response = new NetResponse();
                    response.errorType = NetErrorType.Default;
                    response.rawString = "";
                    onDidCompleted(net, response);
                }
            }

            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void doSendRequest(List<Net.Builder> builders) {
        // Drops leftovers of the previous run; every builder is queued again and cached successes
        // are skipped when reached.
        clearQueues();

        addToWaitingQueues(builders);
        serialSendRequest(true);
    }

    @Override
    public void onWillStart(Net net) {
    }

    @Override
    public boolean paramsForApi(Net net, Map<String, String> params) {
        return true;
    }

    @Override
    public void onDidCompleted(Net net, NetResponse response) {
        // Responses for requests no longer tracked (group recycled or rebuilt) are ignored.
        if (!gcQueues.contains(net)) {
            return;
        }
        // Success is decided by the network error type only.
        boolean netSuc = response.errorType == NetErrorType.Success;
        setNetResponse(net.getUrl(), response);

        // Peeked before serialSendRequest removes it from the queue.
        Net.Builder nextBuilder = waitingQueues.size() > 0 ? waitingQueues.get(0) : null;
        netCompleted(net, this.getNetResponse(net.getUrl()), nextBuilder);

        // Returns false only once the queue is empty.
        if (!serialSendRequest(netSuc)) {
            // Order matters: the state stays REQUESTING during the completion callbacks, so a
            // retry from inside them is refused.
            netGroupCompleted();
            clearQueues();
            setGroupState(State.DONE);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        clearQueues();
    }
}
