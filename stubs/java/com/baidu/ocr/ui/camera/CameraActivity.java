/*
 * Stands in for the Baidu OCR UI module's CameraActivity (com.baidu.ocr.ui, shipped with the SDK
 * download, not served): the camera screen. It takes the picture the device's camera sees (the
 * host's camera sets it, stubs/host) and writes it to outputFilePath; with nothing in view the user
 * leaves the screen (cancelled).
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    /** the picture (JPEG) in the camera's view, or null */
    public static volatile byte[] view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] picture = view;
        setResult(RESULT_CANCELED);
        if (picture != null) {
            try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
                out.write(picture);
                setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
