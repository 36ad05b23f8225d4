/*
 * Stands in for the Aliyun face SDK's take-photo presenter (obfuscated package ocr, not served; its
 * pieces also named it v4.TakePhotoPresenter): it holds the camera page, its screen and the flow's
 * controller; the camera itself is the device's, which this host has not.
 */
package ocr;

import com.veldavan.face.ocr.ui.OCRActivity;

import ui.OcrController;
import w4.TakePhotoView;

public class OcrTakePhotoPresenter {
    private OCRActivity activity;
    private TakePhotoView view;
    private OcrController callback;

    public void bind(OCRActivity activity, TakePhotoView view) {
        this.activity = activity;
        this.view = view;
    }

    public void setCallback(OcrController callback) {
        this.callback = callback;
    }
}
