/*
 * Plays a short sound from a raw resource and vibrates for 200 ms as feedback after a scan. The
 * constructor prepares the MediaPlayer through updatePrefs, playBeepSoundAndVibrate rewinds and
 * plays it when present, and close releases it so a later updatePrefs builds a new one. All three
 * methods lock the instance, so a release cannot run in the middle of a play.
 */
package cn.valvofen.lib.qrcode.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

/**
 * 扫码成功后的提示音和震动
 */
public class BeepManager {

    private static final long VIBRATE_DURATION = 200L;

    private final Context context;

    private final int rawRes;

    /**
     * Null when the sound could not be created or after close; every use checks for null first.
     */
    private MediaPlayer mediaPlayer;

    public BeepManager(Context context, int rawRes) {
        this.context = context;
        this.rawRes = rawRes;
        updatePrefs();
    }

    /**
     * 准备提示音，close 之后再次调用时重新创建
     */
    public synchronized void updatePrefs() {
        if (mediaPlayer == null) {
            // null when the sound cannot be read; the beep is then skipped and only the vibration remains
            mediaPlayer = MediaPlayer.create(context, rawRes);
            if (mediaPlayer == null) {
                LOG.warning(Module.QRCODE_SCAN, "Beep sound unavailable, rawRes: [%s]", rawRes);
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            // Seeking to 0 makes each call play the sound from its start.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
