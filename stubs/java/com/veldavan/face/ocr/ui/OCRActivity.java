/*
 * Stands in for the Aliyun face SDK's OCR screen (com.veldavan.face.ocr.ui, not served), which hosts
 * OCRContentFragment: the camera permission, the app's settings page, the immersive status bar and
 * the exit on a bad take-photo page. It hands the app's context to SdkManager as it starts.
 */
package com.veldavan.face.ocr.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import j4.SdkManager;

public class OCRActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().context = getApplicationContext();
    }

    /** true when the camera may be used; otherwise asks for it and answers false */
    public boolean checkAndRequestPermissions() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        return false;
    }

    public void gotoAPPSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }

    public void fixImmersiveStyle() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void invalidFragmentExit() {
        finish();
    }
}
