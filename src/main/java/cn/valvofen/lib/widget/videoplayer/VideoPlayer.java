package cn.valvofen.lib.widget.videoplayer;

import android.app.Activity;
import android.content.Intent;

/**
 * 视频播放
 * 内部使用 JzvdStd 控件
 */
public class VideoPlayer {



    /**
     * 调起视频播放
     *
     * @param activity 上下文
     * @param title    标题
     * @param url      网络视频URL
     */
    public static void playVideo(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // The extra keys "title" and "url" must match the keys VideoPlayerActivity reads in
        // onCreate.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

}
