/*
 * Hosts a full-screen video player for the URL and title carried in the launching Intent. onCreate
 * stores this activity in a static weak reference and starts CustomJzvd directly in full screen.
 * CustomJzvd reads that reference to finish the activity when playback returns to normal screen or
 * its float screen is cleared, so closing the player also closes the page. onPause releases all
 * videos and onDestroy empties the reference.
 */
package cn.valvofen.lib.widget.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import app.res.LayoutRes;

import java.lang.ref.WeakReference;

public class VideoPlayerActivity extends FragmentActivity {

    /**
     * Static so the nested player class, which has no other link to this activity, can reach it;
     * weak so a destroyed activity is not kept alive. It starts empty, so finishActivity does
     * nothing before onCreate runs.
     */
    private static WeakReference<VideoPlayerActivity> weakActivity = new WeakReference<>(null);

    @Override
    public void onBackPressed() {
        Jzvd.backPress();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.lib_widget_video_player);
        weakActivity = new WeakReference<>(this);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Set before startFullscreenDirectly so the full-screen player follows the device sensor's
        // orientation.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.startFullscreenDirectly(this, CustomJzvd.class, url, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Emptied so CustomJzvd callbacks that arrive after destruction find null and skip finish.
        weakActivity = new WeakReference<VideoPlayerActivity>(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Jzvd.releaseAllVideos();
    }


    @Keep
    public static class CustomJzvd extends JzvdStd {

        public CustomJzvd(Context context) {
            super(context);
        }

        public CustomJzvd(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void finishActivity(){
            // Null before onCreate, after onDestroy, or once the activity has been collected.
            Activity activity = weakActivity.get();
            if (activity != null){
                activity.finish();
            }
        }

        /**
         * 全屏或者窗口播放，关闭视频时回调
         */
        @Override
        public void clearFloatScreen() {
            super.clearFloatScreen();
            finishActivity();
        }

        /**
         * 点击全屏/退出全屏按钮时回调
         */
        @Override
        public void gotoNormalScreen() {
            super.gotoNormalScreen();
            finishActivity();
        }
    }

}
