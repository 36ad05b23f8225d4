/*
 * Sends all requests of a group at once and completes the group when the last tracked request
 * reports back. Each round rebuilds the Net objects from the builders, with this class as their
 * callback. URLs that succeeded in an earlier round are completed at once from the stored response
 * instead of being sent.
 */
package cn.valvofen.lib.network.net.group.impl;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetCallback;
import cn.valvofen.lib.network.net.entity.NetResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 并行请求组
 */
class ParallelNetGroup extends AbstractNetGroup implements NetCallback {
    private List<Net> sendingQueues = new ArrayList<>();

    public ParallelNetGroup(String groupFlag) {
        super(groupFlag);
    }

    private void addToSendingQueues(List<Net.Builder> builders) {
        for (Net.Builder builder : builders) {
            builder.callback(this);
            Net net = builder.build();
            sendingQueues.add(net);
        }
    }

    private void clearQueues() {
        sendingQueues.clear();
    }

    private void parallelSendRequest() {
        // Iterates over a copy because onDidCompleted removes entries from sendingQueues,
        // sometimes during this loop. If every URL already succeeded, the group completes before
        // this method returns.
        List<Net> queues = new ArrayList<>(sendingQueues);
        for (Net net : queues) {

            // 此接口已正确返回过，直接按完成处理
            if (isNetSuccess(net.getUrl())) {
                onDidCompleted(net, getNetResponse(net.getUrl()));
                continue;
            }

            net.sendRequest();
        }
    }

    @Override
    protected void doSendRequest(List<Net.Builder> netList) {
        clearQueues();

        addToSendingQueues(netList);
        parallelSendRequest();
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
        if (!sendingQueues.remove(net)) {
            return;
        }
        setNetResponse(net.getUrl(), response);
        netCompleted(net, response, null);

        // The group completion runs before the state becomes DONE, so a retry called from inside
        // the completion callbacks is refused.
        if (sendingQueues.size() == 0) {
            netGroupCompleted();
            setGroupState(State.DONE);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        clearQueues();
    }
}
