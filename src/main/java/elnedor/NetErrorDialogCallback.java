/*
 * Handles the two buttons of the network-error dialog shown by identify. OK runs startOCRIdentify
 * again on the stored bitmap, which repeats the upload or the inline request. Cancel records the
 * event and exits with Z1028 if that was the code, or with Z1042 otherwise.
 */
package elnedor;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.log.RecordService;

public class NetErrorDialogCallback implements IDTUICallBack.MessageBoxCallBack {
    public final ElneDorPresenter presenter;
    public final String errorCode;

    public NetErrorDialogCallback(ElneDorPresenter presenter, String errorCode) {
        this.presenter = presenter;
        this.errorCode = errorCode;
    }

    @Override
    public void onOK() {
        if (presenter.controller != null) {
            presenter.controller.startOCRIdentify(presenter.bitmap);
        }
    }

    @Override
    public void onCancel() {
        RecordService.getInstance().recordEvent(2, "ocrNetError",
                "status", "user cancel on net error");
        presenter.sendResult("Z1028".equals(errorCode)
                ? "Z1028" : "Z1042");
    }
}
