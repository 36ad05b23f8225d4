/*
 * Batches log messages from users on the real-time white list and posts them to a remote log
 * endpoint. onReceiveLog appends each message to logCache under a lock. After start(), a Timer
 * fires every 10 seconds and sends an empty message to the handler. The handler refreshes the main
 * config, then drains the cache into one JSON POST. Each request is held in apiHolderList until
 * its completion callback removes it. The white-list check reads only the in-memory config, so
 * nothing is cached before the first tick loads it.
 */
package cn.valvofen.extension.base.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.extension.base.util.ConfigUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.receiver.ILogReceiver;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TestLogReceiver implements ILogReceiver {

    private final String appendLogUrl = "https://dev01-api.applog.example/applog/appendLog";

    /**
     * Keeps each request referenced until its completion callback removes it.
     */
    private final List<Net> apiHolderList = new ArrayList<>();
    /**
     * Written by onReceiveLog callers and drained by the handler; both changes synchronize on this
     * list.
     */
    private final List<String> logCache = new ArrayList<>();
    private final Timer timer = new Timer();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The refresh runs before every drain, and it is what loads the white list that
            // onReceiveLog depends on.
            ConfigUtil.refreshMainConfig();

            if (logCache.size() > 0) {
                List<String> temp;
                // Copying and clearing under the lock means messages added during the upload go
                // into the next batch.
                synchronized (logCache) {
                    temp = new ArrayList<>(logCache);
                    logCache.clear();
                }
                uploadLog(temp);
            }
        }
    };

    public TestLogReceiver() {
    }

    private void uploadLog(List<String> logList) {
        Map<String, Object> params = new HashMap<>();
        // The body becomes {"logList": [...]} with messages in arrival order.
        params.put("logList", logList);

        String json = JsonUtil.toJSONString(params);

        Net api = new Net.Builder().url(appendLogUrl).requestType(NetRequestType.HttpPost).enableLog(false)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, json))
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiHolderList.remove(net);
                    }
                }).build();

        apiHolderList.add(api);
        api.sendRequest();
    }

    @Override
    public List<Integer> getLevels() {
        return new ArrayList<>();
    }

    @Override
    public List<Module> getModules() {
        return new ArrayList<>();
    }

    @Override
    public void onReceiveLog(int priority, Module module, String tag, String message) {

        // Only the message text is kept; priority, module and tag are dropped.
        if (ConfigUtil.inRealTimeWhiteListFromMemory(AuthManager.getUserFromMemory().getTelephone())) {
            synchronized (logCache) {
                logCache.add(message);
            }
        }
    }

    public void start() {
        // First run after 10 s, then every 10 s; calling start twice schedules a second task on
        // the same timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 10 * 1000, 10 * 1000);
    }

    @Override
    public void flush() {

    }

    @Override
    public void setExternalStoragePermissionGranted() {

    }
}
