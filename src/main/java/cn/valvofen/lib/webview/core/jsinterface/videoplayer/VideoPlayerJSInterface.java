/*
 * Opens the native video player when a page asks for it. Inside the Runnable given to execute, the
 * JSON string from script is parsed into a VideoPlayerParameter, checked, and passed with the host
 * activity to VideoPlayer.playVideo. Each failed step ends in a warning log rather than an error
 * sent back to script.
 */
package cn.valvofen.lib.webview.core.jsinterface.videoplayer;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.model.VideoPlayerParameter;
import cn.valvofen.lib.widget.videoplayer.VideoPlayer;

/**
 * 描述：视频播放器相关
 */
public class VideoPlayerJSInterface extends SimpleJSInterface {

    /**
     * 播放视频
     * @param json json格式的参数：{
     *                      "videoUrl": "", // 视频网络地址
     *                      "title": "",    // 标题
     *                  }
     */
    @JavascriptInterface
    public void playVideo(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // When canPerformClickAction refuses this tag, the call is dropped before any
                // parsing, leaving only the entry log.
                if (!canPerformClickAction("VideoPlayerJSInterface.playVideo")) {
                    return;
                }

                VideoPlayerParameter parameter = JsonUtil.parseObject(json, VideoPlayerParameter.class);
                // A null parse result and a parameter that fails isValid share this branch, so the
                // warning below may print a null parameter.
                if (parameter != null && parameter.isValid()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        VideoPlayer.playVideo(activity, parameter.getTitle(), parameter.getVideoUrl());
                    } else {
                        LOG.warning(Module.WEBVIEW, "Activity is null");
                    }
                } else {
                    LOG.warning(Module.WEBVIEW, "Parameter is illegal, parameter: [%s]", parameter);
                }
            }
        });
    }
}
