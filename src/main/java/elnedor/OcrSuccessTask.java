/*
 * Applies a successful OCR result on the presenter's handler thread. It hides the loading view,
 * reports code 1000 to the UI and logs the cost since identify began. For the front side, name and
 * number go to the facade listener. For the back side, backCompleted is set, which lets nextStage
 * leave the back stage. When OSS is not in use, the captured bytes are also handed to the listener
 * as the front or back image.
 */
package elnedor;

import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.ocr.verify.DTFOcrFacade;
import com.veldavan.face.verify.IOcrResultCallback;

import ocrresult.OcrResult;

public class OcrSuccessTask implements Runnable {
    public final ElneDorPresenter presenter;
    public final boolean isFront;
    public final long startTime;
    public final OCRInfo info;

    @Override
    public void run() {
        // Overwrites the side with the one identify requested, so it follows the request and not
        // the server's response.
        info.isFront = isFront;
        presenter.setLoading(false);
        // The front result does not set frontCompleted here; that happens only in
        // controller.updateOcrInfo after the name and number pass its checks.
        if (info.isFront) {
            IOcrResultCallback listener = DTFOcrFacade.ocrListener;
            if (listener != null) {
                listener.updateOcrInfo(info.name, info.num);
            }
        } else {
            presenter.backCompleted = true;
        }

        if (!presenter.shouldUseOss()) {
            IOcrResultCallback listener = DTFOcrFacade.ocrListener;
            if (listener != null) {
                if (info.isFront) {
                    listener.updateFrontBitmap(presenter.imageBytes);
                } else {
                    listener.updateBackBitmap(presenter.imageBytes);
                }
            }
        }

        if (presenter.uiCallback != null) {
            OcrResult result = new OcrResult("1000");
            presenter.uiCallback.onIdentityResult(info, result);
        }

        RecordService.getInstance().recordEvent(2, "zimOCRIdentify",
                "status", "success",
                "resultCode", "1000",
                "cost", String.valueOf(System.currentTimeMillis() - startTime));
    }

    public OcrSuccessTask(ElneDorPresenter presenter, boolean isFront, long startTime, OCRInfo info) {
        this.presenter = presenter;
        this.isFront = isFront;
        this.startTime = startTime;
        this.info = info;
    }
}
