/*
 * Stands in for the Aliyun face SDK's OCR flow controller (obfuscated package ui, not served; its
 * pieces also named it w4.OcrCallback), which the presenter implements and the content page calls.
 */
package ui;

import android.graphics.Bitmap;

import com.veldavan.face.network.model.OCRInfo;

import ocr.OcrStage;
import ocr.OcrTakePhotoPresenter;
import ocrresult.OcrResult;

public interface OcrController {
    OcrTakePhotoPresenter getOCRTakePhotoPresenter();

    void startOCRIdentify(Bitmap bitmap);

    void onError(String errorCode);

    /** a status key: ocr_info_valid, ocr_cert_name_invalid or ocr_cert_no_invalid */
    String updateOcrInfo(OCRInfo info);

    void onTakePhotoCloseClick();

    boolean checkPermission();

    void onExit();

    OcrStage getCurrentStage();

    OcrStage nextStage(OcrResult result);
}
