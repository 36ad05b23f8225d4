/*
 * Runs a two-sided ID-card OCR flow, front then back, and then opens the face-verification
 * activity. The anonymous OcrController takes the page's events: startOCRIdentify turns the photo
 * into JPEG bytes and either uploads them through OssUploader, whose OssUploadListener later calls
 * identify, or calls identify at once. identify sends the request through OcrRequest, and its
 * callback posts results to handler as OcrSuccessTask or as error dialogs. The stage, the
 * frontCompleted and backCompleted flags, the image fields and retryCount are shared by these
 * paths. Each exit with a result code goes through sendResult, which posts message 1006 so that
 * teardown and reporting run on the handler's thread.
 */
package elnedor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.ocr.ui.OCRActivity;
import com.veldavan.face.ocr.verify.DTFOcrFacade;
import com.veldavan.face.verify.IOcrResultCallback;

import app.res.StringIds;

import util.OcrUtils;
import util.ResourceUtils;

import session.Session;

import upload.OssUploader;

import ocr.OcrStage;
import ocr.OcrTakePhotoPresenter;

import ui.OcrController;
import w4.OCRUIView;

import ocrresult.OcrResult;

import java.util.List;

public class ElneDorPresenter implements SignedData {
    public OCRActivity activity;
    public OCRUIView uiCallback;
    public OcrTakePhotoPresenter takePhotoPresenter;
    /**
     * Bytes of the latest capture, set before any upload or request. identify encodes them when
     * the image is sent inline, and OcrSuccessTask hands them to the listener; message 1006 clears
     * them.
     */
    public byte[] imageBytes = null;
    /**
     * Kept so NetErrorDialogCallback can run startOCRIdentify again on the same picture after a
     * network error.
     */
    public Bitmap bitmap = null;
    /**
     * Lowered only by showError for codes other than Z6001. identify's server-error path switches
     * to Z6001 once this is at or below zero. From 10, ten server errors each show A4006 and bring
     * it to 0, so the eleventh shows Z6001.
     */
    public int retryCount = 10;
    /**
     * Set by controller.updateOcrInfo when both name and number pass their checks, and cleared by
     * a failed identify during the front stage. nextStage only leaves the front stage while this
     * is true.
     */
    public boolean frontCompleted = false;
    /**
     * Set by OcrSuccessTask for a back-side result, and cleared by a failed identify outside the
     * front stage. nextStage only moves to the transition while this is true.
     */
    public boolean backCompleted = false;
    public OcrStage stage = OcrStage.DTFOCRVerifyFront;
    public long startTime = System.currentTimeMillis();

    /**
     * Created without an explicit Looper, so it is bound to the Looper of the thread that builds
     * the presenter. Every posted task and the 1006 exit message run there.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (1006 == msg.what) {
                // Removes pending work, including the delayed face-verification start from
                // nextStage, so that no activity is launched after an exit.
                handler.removeCallbacksAndMessages(null);
                imageBytes = null;
                bitmap = null;
                String result = (String) msg.obj;
                // Teardown order: the UI ends, the activity finishes, the listener gets the code,
                // and then the facade is released.
                if (uiCallback != null) {
                    uiCallback.onVerifyEnd();
                }

                if (activity != null) {
                    activity.finish();
                }

                IOcrResultCallback listener = DTFOcrFacade.ocrListener;
                if (listener != null) {
                    listener.sendResAndExit(result);
                }

                DTFOcrFacade.release();
            }
            return false;
        }
    });

    public final OcrController controller = new OcrController() {
        @Override
        public OcrTakePhotoPresenter getOCRTakePhotoPresenter() {
            return takePhotoPresenter;
        }

        @Override
        public void startOCRIdentify(Bitmap bm) {
            // The bitmap is kept for a network retry and the bytes for inline sending, before
            // either path below runs.
            bitmap = bm;
            byte[] bytes = OcrUtils.bitmapToBytes(bitmap);
            imageBytes = bytes;
            setLoading(true);
            if (shouldUseOss()) {
                IOcrResultCallback listener = DTFOcrFacade.ocrListener;
                OSSConfig config = null;
                if (listener != null) {
                    config = listener.getOSSConfig();
                }

                // Without an OSS config from the listener the flow cannot upload, so it records
                // the event and exits with Z1000.
                if (config == null) {
                    RecordService.getInstance().recordEvent(4, "ocrIdentityError", "type", "oss invalid");
                    sendResult("Z1000");
                    return;
                }

                OssUploader.getInstance().reset();
                String keyname;
                // Upload id 3 is the front and 4 is the back. identify looks the object name up
                // again by the same id, so these numbers must match the ones used there.
                if (isFrontStage()) {
                    keyname = OcrUtils.buildObjectName(config.FileNamePrefix, "ocridface", "jpeg");
                    OssUploader.getInstance().upload(3, config.BucketName, keyname, bytes, Session.getInstance().getDeviceId(), false);
                } else {
                    keyname = OcrUtils.buildObjectName(config.FileNamePrefix, "ocridnationalemblem", "jpeg");
                    OssUploader.getInstance().upload(4, config.BucketName, keyname, bytes, Session.getInstance().getDeviceId(), false);
                }
                // OssUploadListener carries the flow on to identify once the upload finishes or
                // fails.
                OssUploader.getInstance().setListener(new OssUploadListener(ElneDorPresenter.this));
            } else {
                identify(false, isFrontStage());
            }
        }

        @Override
        public void onError(String errorCode) {
            sendResult(errorCode);
        }

        // Returns a status key rather than throwing. The name is checked before the number and the
        // first failure is returned. Only when both pass is the listener told and frontCompleted
        // set, which is what lets nextStage leave the front stage.
        @Override
        public String updateOcrInfo(OCRInfo info) {
            String name = info.certName;
            if (!OcrUtils.isValidName(name)) {
                return "ocr_cert_name_invalid";
            }

            String certNum = info.certNo;
            if (!OcrUtils.isValidCertNo(certNum)) {
                return "ocr_cert_no_invalid";
            }

            IOcrResultCallback listener = DTFOcrFacade.ocrListener;
            if (listener != null) {
                listener.updateOcrInfo(name, certNum);
            }

            frontCompleted = true;
            return "ocr_info_valid";
        }

        @Override
        public void onTakePhotoCloseClick() {
            uiCallback.finishTakePhotoPage();
        }

        @Override
        public boolean checkPermission() {
            // Without an activity no request can be made, so permission is reported as granted.
            if (activity != null) {
                return activity.checkAndRequestPermissions();
            }
            return true;
        }

        @Override
        public void onExit() {
            // Only the front stage logs "ocrFront"; the back and transition stages both log
            // "ocrBack". The flow then exits with Z1008.
            RecordService.getInstance().recordEvent(4, "userBack",
                    "loc", OcrStage.DTFOCRVerifyFront.equals(stage) ? "ocrFront" : "ocrBack");
            sendResult("Z1008");
        }

        @Override
        public OcrStage getCurrentStage() {
            return stage;
        }

        // Front moves to Back only when frontCompleted is set. Back moves to Transition only when
        // backCompleted is set, and then the face-verification start is scheduled 2000 ms later.
        // An unmet condition marks ocrResult.state and keeps the stage. The Transition stage is
        // returned unchanged.
        @Override
        public OcrStage nextStage(OcrResult ocrResult) {
            if (OcrStage.DTFOCRVerifyFront.equals(stage)) {
                if (frontCompleted) {
                    stage = OcrStage.DTFOCRVerifyBack;
                } else {
                    if (ocrResult != null) {
                        ocrResult.state = "front_not_completed";
                    }
                    return stage;
                }
            } else if (OcrStage.DTFOCRVerifyBack.equals(stage)) {
                if (backCompleted) {
                    stage = OcrStage.DTFOCRVerifyTransition;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                Bundle bundle = null;
                                Intent intent = activity.getIntent();
                                if (intent != null) {
                                    bundle = intent.getExtras();
                                }
                                // The extras of the OCR activity's intent are copied so the
                                // face-verification activity gets the same input.
                                Intent nextIntent = new Intent(activity, DTFOcrFacade.ocrListener.getFaceVerifyClazz());
                                if (bundle != null) {
                                    nextIntent.putExtras(bundle);
                                }
                                activity.startActivity(nextIntent);
                                // Finishing and releasing come after startActivity, so the next
                                // activity is already requested when the OCR screen closes.
                                activity.finish();
                                DTFOcrFacade.release();
                            }
                        }
                    }, 2000);
                } else {
                    if (ocrResult != null) {
                        ocrResult.state = "back_not_completed";
                    }
                    return stage;
                }
            }

            return stage;
        }
    };

    /**
     * Builds the dialog content for a failed identification. Z6001 offers only a confirm button
     * that exits with that code, and its cancel does nothing. Any other code counts one retry and
     * offers a retake.
     */
    public void showError(String code) {
        OcrResult result = new OcrResult(code);
        setLoading(false);
        String errCode = code;
        if ("Z6001".equals(code)) {
            result.title = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_identity_too_many_try, "dialogTooManyRetriesTitle");
            result.message = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_exit_and_retry, "dialogTooManyRetriesMsg");
            result.confirmText = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_message_box_btn_retry_exit, "dialogTooManyRetriesConfirm");
            result.callback = new IDTUICallBack.MessageBoxCallBack() {
                @Override
                public void onOK() {
                    sendResult(errCode);
                }

                @Override
                public void onCancel() {

                }
            };
        } else {
            // This decrement is what eventually turns identify's server errors into Z6001.
            --retryCount;
            result.title = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_identity_error, "ocrIdentityErrorTitle");
            result.message = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_photo_unsatisfied, "ocrIdentityErrorRequestTitle");
            result.confirmText = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_photo_unsatisfied_tips, "ocrIdentityErrorRequestMsg");
            result.retryText = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_re_take_photo, "ocrIdentityErrorRetry");
        }
        if (uiCallback != null) {
            uiCallback.onIdentityResult(null, result);
        }
    }

    /**
     * A non-empty list is treated as missing permissions. The dialog's OK opens the app settings
     * and its cancel exits with Z1019. A null or empty list reports the permission as granted.
     */
    public void onPermissionResult(List<String> list) {
        if (list != null && list.size() > 0) {
            RecordService.getInstance().recordEvent(2, "ocrError", "status", "No permission");
            if (uiCallback != null) {
                String title = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_camera_permission_warm_tip, "dialogNoPermissionTitle");
                String msg = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_camera_permission_open_hint, "dialogNoPermissionMsg");
                String cancelText = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_permission_setting_refuse, "dialogNoPermissionCancel");
                String confirmText = ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_permission_setting, "dialogNoPermissionToSet");
                uiCallback.onMessageBoxShow(title, msg, confirmText, cancelText, "Z1019", new IDTUICallBack.MessageBoxCallBack() {
                    @Override
                    public void onOK() {
                        if (activity != null) {
                            activity.gotoAPPSettings();
                        }
                    }

                    @Override
                    public void onCancel() {
                        sendResult("Z1019");
                    }
                });
            }
        } else {
            if (uiCallback != null) {
                uiCallback.onPermissionGranted();
            }
        }
    }

    public final void setLoading(boolean b) {
        if (uiCallback != null) {
            if (b) {
                uiCallback.showLoading();
            } else {
                uiCallback.hideLoading();
            }
        }
    }

    /**
     * On the OSS path, forceUpload true sends the base64 image along with the object name; this is
     * used after an upload error. False sends only the name. Without OSS the image is always sent
     * inline with a null name.
     */
    public final void identify(boolean forceUpload, boolean isFront) {
        // This local startTime hides the field, so the logged cost counts from this request only.
        final long startTime = System.currentTimeMillis();
        APICallback callback = new APICallback() {
            @Override
            public void onSuccess(Object o) {
                OCRInfo ocrInfo = (OCRInfo) o;
                // Posted so that the UI work in OcrSuccessTask runs on the handler's thread and
                // not on the network callback's thread.
                handler.post(new OcrSuccessTask(ElneDorPresenter.this, isFront, startTime, ocrInfo));
            }

            @Override
            public void onError(String code, String msg, String source) {
                // Reads the stage at error time, so the flag that is cleared belongs to the side
                // being captured now.
                if (isFrontStage()) {
                    frontCompleted = false;
                } else {
                    backCompleted = false;
                }
                // Only errors tagged "SERVER" by OcrResponseCallback come here. Code 2003 ends the
                // flow at once, and other server codes show the retake dialog or Z6001.
                if ("SERVER".equals(source)) {
                    if ("2003".equals(code)) {
                        RecordService.getInstance().recordEvent(2,
                                "zimOCRIdentify",
                                "status", "server error",
                                "retCodeSub", code,
                                "cost", String.valueOf(System.currentTimeMillis() - startTime));
                        sendResult("2003");
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String resultCode = "A4006";
                                if (retryCount <= 0) {
                                    resultCode = "Z6001";
                                }

                                showError(resultCode);

                                RecordService.getInstance().recordEvent(2, "zimOCRIdentify",
                                        "status", "server error",
                                        "content", msg,
                                        "resultCode", resultCode,
                                        "leftCount", String.valueOf(retryCount),
                                        "cost", String.valueOf(System.currentTimeMillis() - startTime));
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Network errors keep Z1028 when that is the code and use Z1042 for
                            // all others. The dialog's buttons are handled by
                            // NetErrorDialogCallback with the same code.
                            String errorCode = "Z1042";
                            if ("Z1028".equals(code)) {
                                errorCode = code;
                            }

                            setLoading(false);
                            if (uiCallback != null) {
                                uiCallback.onMessageBoxShow(ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_identity_timeout, "dialogNetworkTimeOutTitle"),
                                        ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_identity_timeout_tips, "dialogNetworkTimeOutMsg"),
                                        ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_ocr_idcard_re_identity, "dialogNetworkTimeOutConfirm"),
                                        ResourceUtils.getString(Session.getInstance().getContext(), StringIds.dtf_message_box_btn_exit, "dialogNetworkTimeOutCancel"),
                                        errorCode, new NetErrorDialogCallback(ElneDorPresenter.this, errorCode));
                            }

                            RecordService.getInstance().recordEvent(2, "zimOCRIdentify",
                                    "status", "network error",
                                    "resultCode", errorCode,
                                    "content", msg,
                                    "cost", String.valueOf(System.currentTimeMillis() - startTime));
                        }
                    });

                }

            }
        };

        if (shouldUseOss()) {
            // Reads the object name stored under the id that startOCRIdentify used for the upload:
            // 3 for the front, 4 for the back.
            String keyname = OssUploader.getInstance().getObjectName(isFront ? 3 : 4);
            if (forceUpload) {
                String base_bitmap = OcrUtils.encodeBase64(imageBytes);
                OcrRequest.submit(Session.getInstance().getBizToken(), keyname, isFront, base_bitmap, callback);
            } else {
                OcrRequest.submit(Session.getInstance().getBizToken(), keyname, isFront, null, callback);
            }
        } else {
            String base_bitmap = OcrUtils.encodeBase64(imageBytes);
            OcrRequest.submit(Session.getInstance().getBizToken(), null, isFront, base_bitmap, callback);
        }
    }

    public boolean isFrontStage() {
        return OcrStage.DTFOCRVerifyFront == stage;
    }

    /**
     * Can be called from any thread, because the teardown itself runs later in handleMessage.
     */
    public void sendResult(String result) {
        Message msg = Message.obtain();
        msg.what = 1006;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Without a registered listener the flow never uses OSS and always sends the image inline.
     */
    public boolean shouldUseOss() {
        IOcrResultCallback listener = DTFOcrFacade.ocrListener;
        if (listener != null) {
            return listener.needUseOss();
        }
        return false;
    }

}
