/*
 * Links face capture with a server-side real-name check. Each public entry chooses a capture path
 * by document type: type 3 goes to FaceRecognizeManager, and every other value goes to
 * AliyunFaceVerifyManager. faceVerifyByServer and realNameVerify then send the Base64 face image
 * and the identity data to the authentication endpoint through queryVerifyResult, and they forward
 * the server's raw reply. onlyFaceVerify returns the image without calling the server.
 * realNameVerify first gathers the name, ID number and document type from an input screen, whose
 * callback it sets statically before launching that screen.
 */
package cn.valvofen.lib.verify.personal;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.facerecognize.callback.IFaceRecognizeCallback;
import cn.valvofen.lib.facerecognize.manager.FaceRecognizeManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.verify.personal.core.IAliyunFaceVerifyCallback;
import cn.valvofen.lib.verify.personal.core.IFaceVerifyServerCallback;
import cn.valvofen.lib.verify.personal.core.IInputIdCardCallback;
import cn.valvofen.lib.verify.personal.input.InputIdCardActivity;
import cn.valvofen.lib.verify.personal.model.RealNameEndEvent;
import cn.valvofen.lib.verify.personal.model.net.EnumAuthType;
import cn.valvofen.lib.verify.personal.model.net.RxAuth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 人脸识别
 * </p>
 */
public class FaceVerifyManager {

    private FaceVerifyManager() {
    }

    /**
     * Eager, final singleton; the private constructor stops other instances from being created.
     */
    private final static FaceVerifyManager instance = new FaceVerifyManager();

    public static FaceVerifyManager getInstance() {
        return instance;
    }

    /**
     * 人脸识别后调用服务端实名认证接口
     * 1、人脸识别
     * 2、服务端认证接口调用
     *
     * @param idCardName     证件姓名
     * @param idCardNO       证件号
     * @param verifyType     认证类型
     */
    public void faceVerifyByServer(final FragmentActivity activity,
                                   final String idCardName,
                                   final String idCardNO,
                                   final EnumAuthType verifyType,
                                   final int idDocumentType,
                                   final String licenseNumber,
                                   final IAliyunFaceVerifyCallback verifyCallback) {
        // Document type 3 uses FaceRecognizeManager for capture; every other value goes through
        // AliyunFaceVerifyManager.
        if (idDocumentType == 3) {
            FaceRecognizeManager.getInstance().startFaceRecognize(idCardName,
                    idCardNO, idDocumentType, activity,
                    new IFaceRecognizeCallback() {
                        @Override
                        public void onFaceRecognizeCallback(boolean isSuccess, String bitmapBase64, String errorMsg) {
                            // On a successful capture the image goes to the server. The caller's
                            // third argument then becomes the server's raw reply, not the image.
                            if (isSuccess) {
                                //请求实名认证接口
                                FaceVerifyManager.this.queryVerifyResult(idCardName, idCardNO, bitmapBase64,
                                        verifyType, idDocumentType, licenseNumber, new IFaceVerifyServerCallback() {
                                            @Override
                                            public void onFaceVerifyServerCallback(boolean verifySuccess, String verifyMessage, String verifyResult) {
                                                verifyCallback.onAliyunFaceVerifyCallback(verifySuccess, verifyMessage, verifyResult);
                                            }
                                        });
                            } else {
                                // A failed capture skips the server call and passes an empty third
                                // argument.
                                verifyCallback.onAliyunFaceVerifyCallback(false, errorMsg, "");
                            }
                        }
                    });

        } else {
            // In this branch verifyMessage can be empty on failure, for instance when the
            // certify-ID reply had no ID.
            AliyunFaceVerifyManager.getInstance().faceVerify(idCardName, idCardNO, activity, new IAliyunFaceVerifyCallback() {
                @Override
                public void onAliyunFaceVerifyCallback(boolean verifySuccess, String verifyMessage, String bitmapBase64) {
                    // Same chaining as the type 3 branch: the image is used only for the server
                    // request and is not returned to the caller.
                    if (verifySuccess) {
                        //请求实名认证接口
                        FaceVerifyManager.this.queryVerifyResult(idCardName, idCardNO, bitmapBase64,
                                verifyType, idDocumentType, licenseNumber, new IFaceVerifyServerCallback() {
                                    @Override
                                    public void onFaceVerifyServerCallback(boolean verifySuccess, String verifyMessage, String verifyResult) {
                                        verifyCallback.onAliyunFaceVerifyCallback(verifySuccess, verifyMessage, verifyResult);
                                    }
                                });
                    } else {
                        verifyCallback.onAliyunFaceVerifyCallback(false, verifyMessage, "");
                    }
                }
            });
        }

    }

    /**
     * 人脸识别，只返回人脸图像，不调用服务器接口
     */
    public void onlyFaceVerify(final FragmentActivity activity,
                               final String idCardName,
                               final String idCardNO,
                               final int idDocumentType,
                               final IAliyunFaceVerifyCallback verifyCallback) {

        // Same split by document type as faceVerifyByServer, but the result stops after capture.
        if (idDocumentType == 3) {
            FaceRecognizeManager.getInstance().startFaceRecognize(idCardName,
                    idCardNO, idDocumentType, activity,
                    new IFaceRecognizeCallback() {
                        @Override
                        public void onFaceRecognizeCallback(boolean isSuccess, String bitmapBase64, String errorMsg) {
                            // IFaceRecognizeCallback delivers the image before the message, so the
                            // arguments are reordered into message, then image.
                            verifyCallback.onAliyunFaceVerifyCallback(isSuccess, errorMsg, bitmapBase64);
                        }
                    });

        } else {
            //Aliyun人脸识别
            AliyunFaceVerifyManager.getInstance().faceVerify(idCardName, idCardNO, activity, new IAliyunFaceVerifyCallback() {
                @Override
                public void onAliyunFaceVerifyCallback(boolean verifySuccess, String verifyMessage, String bitmapBase64) {
                    // Passed through unchanged, so a success carries the Base64 face image itself.
                    verifyCallback.onAliyunFaceVerifyCallback(verifySuccess, verifyMessage, bitmapBase64);
                }
            });
        }
    }

    /**
     * 用户进行实名认证
     * 1、输入身份信息
     * 2、人脸识别
     * 3、服务端认证接口调用
     */
    public void realNameVerify(final FragmentActivity activity, final IAliyunFaceVerifyCallback verifyCallback) {

        // The callback is set before the input screen is started at the end of this method, so it
        // is already in place when that screen launches. It is a static setter, not tied to this
        // activity instance.
        InputIdCardActivity.setCallback(new IInputIdCardCallback() {
            @Override
            public void onIdCardInputComplete(boolean isSuccess, String errorMsg, final String idCardName, final String idCardNO, boolean isAgreeProtocol, final int idDocumentType) {
                LOG.info(Module.APP, "realNameVerify onIdCardInputComplete success: [%s]", isSuccess);
                if (isSuccess) {

                    // Same split by document type as faceVerifyByServer. Here the auth type is
                    // always AUTHENTICATION and licenseNumber is always the empty string.
                    if (idDocumentType == 3) {
                        FaceRecognizeManager.getInstance().startFaceRecognize(idCardName,
                                idCardNO, idDocumentType, activity,
                                new IFaceRecognizeCallback() {
                                    @Override
                                    public void onFaceRecognizeCallback(boolean isSuccess, String bitmapBase64, String errorMsg) {
                                        if (isSuccess) {
                                            //请求实名认证接口
                                            FaceVerifyManager.this.queryVerifyResult(idCardName, idCardNO, bitmapBase64,
                                                    EnumAuthType.AUTHENTICATION, idDocumentType, "", new IFaceVerifyServerCallback() {
                                                        @Override
                                                        public void onFaceVerifyServerCallback(boolean verifySuccess, String verifyMessage, String verifyResult) {
                                                            verifyCallback.onAliyunFaceVerifyCallback(verifySuccess, verifyMessage, verifyResult);
                                                        }
                                                    });
                                        } else {
                                            verifyCallback.onAliyunFaceVerifyCallback(false, errorMsg, "");
                                        }
                                    }
                                });

                    } else {
                        //Aliyun人脸识别
                        AliyunFaceVerifyManager.getInstance().faceVerify(idCardName, idCardNO, activity, new IAliyunFaceVerifyCallback() {
                            @Override
                            public void onAliyunFaceVerifyCallback(boolean verifySuccess, String verifyMessage, String bitmapBase64) {
                                if (verifySuccess) {
                                    //请求实名认证接口
                                    FaceVerifyManager.this.queryVerifyResult(idCardName, idCardNO, bitmapBase64,
                                            EnumAuthType.AUTHENTICATION, idDocumentType, "", new IFaceVerifyServerCallback() {
                                                @Override
                                                public void onFaceVerifyServerCallback(boolean verifySuccess, String verifyMessage, String verifyResult) {
                                                    verifyCallback.onAliyunFaceVerifyCallback(verifySuccess, verifyMessage, verifyResult);
                                                    // Runs after the caller's callback and only on
                                                    // server success; the event carries the ID number
                                                    // that was entered.
                                                    if (verifySuccess) {
                                                        EventBus.getDefault().post(new RealNameEndEvent(idCardNO));
                                                    }
                                                }
                                            });
                                } else {
                                    verifyCallback.onAliyunFaceVerifyCallback(false, verifyMessage, "");
                                }
                            }
                        });
                    }

                } else {
                    // Failed or cancelled input ends the flow before any face capture, with an
                    // empty third argument.
                    verifyCallback.onAliyunFaceVerifyCallback(false, errorMsg, "");
                }
            }
        });

        // Launches the input screen and returns at once; everything above runs later from the
        // screen's callback.
        activity.startActivity(new Intent(activity, InputIdCardActivity.class));
    }

    /**
     * 调用实名认证接口
     *
     * @param idCardName    证件姓名
     * @param idCardNO      证件号
     * @param bitmapBase64  人脸图像Base64
     * @param typeEnum      认证类型
     * @param idDocumentType 证件类型
     */
    private void queryVerifyResult(final String idCardName,
                                   final String idCardNO,
                                   final String bitmapBase64,
                                   final EnumAuthType typeEnum,
                                   final int idDocumentType,
                                   final String licenseNumber,
                                   final IFaceVerifyServerCallback verifyCallback) {
        // Sends a JSON body whose only key, auth, holds an RxAuth built from the arguments plus
        // the fixed fifth value true. One callback follows, carrying the raw response on both
        // success and failure.
        LOG.info(Module.VERIFY_PERSONAL, "Start query verify result");

        Map map = new HashMap();
        RxAuth rxAuth = new RxAuth(typeEnum, idCardName, idCardNO, bitmapBase64, true, licenseNumber);
        // The document type is set on the RxAuth separately, after construction.
        rxAuth.setIdCardType(idDocumentType);

        map.put("auth", rxAuth);

        String url = DomainManager.getApiUrl("/user/rongxinAuthentication");

        String requestBody = JsonUtil.toJSONString(map);

        Net.Builder builder = new Net.Builder();
        Net net = builder.url(url)
                .requestType(NetRequestType.HttpsPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
                .background(true)
                .requestFlag("queryVerifyResultApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {

                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        LOG.info(Module.APP, " query verify result response = [%s]", netResponse.rawString);

                        // Success is decided only by isAuthSuccess; the raw body goes to the
                        // caller unparsed.
                        if (FaceVerifyManager.this.isAuthSuccess(netResponse)) {
                            verifyCallback.onFaceVerifyServerCallback(true, "", netResponse.getRawString());
                        } else {
                            String originErrorMsg = netResponse.getErrorMsg();
                            if(StringUtils.isEmpty(originErrorMsg)){
                                // An empty message becomes "未通过", which gives "认证失败 [未通过]"; a
                                // message "X" gives "认证失败 [X]".
                                originErrorMsg = "未通过";
                            }
                            String errorMsg = String.format("认证失败 [%s]", originErrorMsg);
                            LOG.warning(Module.VERIFY_PERSONAL, "Query personal verify result failed, errorMsg: [%s]", errorMsg);
                            // The raw body is forwarded even on failure, so callers can inspect
                            // the server reply.
                            verifyCallback.onFaceVerifyServerCallback(false, errorMsg, netResponse.getRawString());
                        }
                    }
                }).build();

        net.sendRequest();
    }

    /**
     * Returns true in two cases. The first is when the transport reports Success, the server code
     * is 0, the body is non-empty and its JSON field success is true. The second is when the
     * server code equals the special value below, whatever the other checks say. A parse
     * exception, a null parse result or a missing success key leaves false, because fastjson's
     * getBooleanValue returns false for a missing key.
     */
    private boolean isAuthSuccess(NetResponse response) {
        boolean result = false;

        if (response.errorType == NetErrorType.Success && response.getServerErrorCode() == 0 && StringUtils.isNotEmpty(response.rawString)) {
            try {
                JSONObject json = JSON.parseObject(response.rawString);
                if (json != null) {
                    result = json.getBooleanValue("success");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getServerErrorCode() == 4299262264316L) {
            // 该服务端错误码也视为认证成功
            result = true;
        }

        return result;
    }
}
