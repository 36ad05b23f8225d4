/*
 * Stand-in for the caltemex PDF SDK's voice note player (not served), on android.media.MediaPlayer:
 * state 1 while playing; a subclass hears of the end of a play or of its failure.
 */
package com.caltemex.editutil;

import android.media.MediaPlayer;

import java.io.IOException;

public class DJMusicPlayer {
    private MediaPlayer player;
    private int state;

    public void operationAfterPlay() {
        state = 0;
    }

    public void operationAfterPlayError() {
        state = 0;
    }

    public void playMusic(String path) throws IOException {
        stopMusic();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> operationAfterPlay());
        player.setOnErrorListener((mp, what, extra) -> {
            operationAfterPlayError();
            return true;
        });
        player.setDataSource(path);
        player.prepare();
        player.start();
        state = 1;
    }

    public void stopMusic() {
        if (player != null && state == 1) {
            player.stop();
        }
        state = 0;
    }

    public void releaseRes() {
        stopMusic();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getState() {
        return state;
    }
}
