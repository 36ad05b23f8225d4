/*
 * Stands in for the Aliyun face SDK's OCR page contract (obfuscated package w4, not served; its
 * pieces also named it OcrViewContract and ui.OcrUiCallback): what the presenter asks of the
 * content page, and the page's parts (title, stages, card photo, info form, bottom button).
 */
package w4;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.network.model.OCRInfo;

import ocr.OcrStage;
import ocrresult.OcrResult;
import ui.OcrController;

public interface OCRUIView {
    interface TitleView {
        void setOnClickListener(View.OnClickListener listener);
    }

    interface GuideStageView {
        void setStage(OcrStage stage);
    }

    interface CardPhotoView {
        interface Listener {
            void onRequireClick();

            void onPhotoClick();
        }

        void setOnClickListener(Listener listener);

        void updateCardPhoto(boolean isFront, Bitmap photo);
    }

    interface InfoView {
        void setInfo(String certName, String certNo);

        OCRInfo getInfo();
    }

    interface BottomBtnView {
        void setOnClickListener(View.OnClickListener listener);

        void setButton(String text, boolean enable);
    }

    void setOCRCallback(OcrController callback);

    boolean onMessageBoxShow(String title, String tip, String btnText1, String btnText2, String ftlCode,
            IDTUICallBack.MessageBoxCallBack callBack);

    void showLoading();

    void hideLoading();

    void onVerifyBegin();

    void onVerifyEnd();

    void onPermissionGranted();

    void onPhotoTakenCompleted(Bitmap bitmap, RectF containerRect);

    void onIdentityResult(OCRInfo info, OcrResult result);

    void finishTakePhotoPage();
}
