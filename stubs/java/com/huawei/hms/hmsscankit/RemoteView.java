/*
 * Stand-in for Huawei ScanKit's camera view (com.huawei.hms.hmsscankit), which no registry serves;
 * written from the scan screen's calls. The camera is the device's: this host has none, so the
 * view stays dark and reports no codes; the activity's lifecycle calls are taken as they come.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private OnResultCallback onResultCallback;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** the scan frame in the view; the camera is the device's, so nothing here reads it */
        public Builder setBoundingBox(Rect boundingBox) {
            return this;
        }

        /** the code formats to look for; 0 for all */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
