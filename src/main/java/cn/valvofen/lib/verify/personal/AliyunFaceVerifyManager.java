/*
 * Runs the camera-based face check for a given name and ID number in three nested asynchronous
 * steps. It first requests camera permission. It then posts the name, the ID number and device
 * meta info from ZIMFacade.getMetaInfos to the server to obtain a certify ID. Finally it hands
 * that ID to the ZIM SDK to capture the face. Each step starts only inside the callback of the one
 * before, and every path ends in the caller's IAliyunFaceVerifyCallback with either a Base64 face
 * image or an error message. The class holds no state besides its eagerly created singleton.
 */
package cn.valvofen.lib.verify.personal;

import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.verify.personal.core.IAliyunFaceVerifyCallback;
import cn.valvofen.lib.verify.personal.core.IGetAliyunFaceCertifyIdCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Aliyun人脸识别
 * </p>
 */
public class AliyunFaceVerifyManager {

    private AliyunFaceVerifyManager() {
    }

    /**
     * Created once when the class loads. With the private constructor, getInstance returns this
     * same object on every call.
     */
    private static AliyunFaceVerifyManager instance = new AliyunFaceVerifyManager();

    public static AliyunFaceVerifyManager getInstance() {
        return instance;
    }

    /**
     * Aliyun人脸识别
     */
    public void faceVerify(final String idCardName,
                           final String idCardNo,
                           final FragmentActivity activity,
                           final IAliyunFaceVerifyCallback verifyCallback) {

        // Nothing else starts until the permission result arrives. A denial ends the flow in
        // onDenied without any network request.
        AppPermissionManager.requestCameraPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                LOG.info(Module.VERIFY_PERSONAL, "Request camera permission success");
                getAliyunFaceVerifyCertifyId(idCardName, idCardNo, activity,
                        new IGetAliyunFaceCertifyIdCallback() {
                            @Override
                            public void onGetAliyunFaceCertifyIdCallback(boolean isSuccess, String errorMsg, String certifyId) {

                                // Both checks are needed because getAliyunFaceVerifyCertifyId can
                                // report success with an empty or null ID when the reply lacks the
                                // key. In that case the else branch forwards the empty errorMsg
                                // that method passed along.
                                if (isSuccess && StringUtils.isNotEmpty(certifyId)) {

                                    HashMap<String, String> map = new HashMap();
                                    // Extra option map handed to the SDK verify call. The value
                                    // here is the string "false", not a boolean.
                                    map.put("ext_params_key_use_video", "false");

                                    // The certify ID, the flag true and the option map go to the
                                    // SDK unchanged; the outcome arrives later in response().
                                    ZIMFacadeBuilder.create(activity).verify(certifyId, true, map, new ZIMCallback() {
                                        @Override
                                        public boolean response(ZIMResponse response) {

                                            // Only code 1000 is treated as success. The captured
                                            // bitmap is then Base64-encoded with NO_WRAP, so the
                                            // string has no line breaks.
                                            if (response != null && 1000 == response.code) {
                                                String base64 = Base64.encodeToString(response.bitmap, Base64.NO_WRAP);
                                                verifyCallback.onAliyunFaceVerifyCallback(true, "", base64);
                                            } else {
                                                // Joins the reason and the sub-message; for example,
                                                // reason "R" and sub-message "S" give "R[S]".
                                                String errorMsg = String.format("%s[%s]", response.reason, response.retMessageSub);
                                                // If the joined text contains Z5128 anywhere, it is
                                                // replaced by a fixed message asking the user to
                                                // retry in good light without obstruction.
                                                if (errorMsg.contains("Z5128")) {
                                                    errorMsg = "认证未通过，系统检测可能与本人不一致或照片质量较低。请在光线良好、无遮挡环境下重新认证。";
                                                }
                                                verifyCallback.onAliyunFaceVerifyCallback(false, errorMsg, "");
                                            }
                                            return true;
                                        }
                                    });
                                } else {
                                    // Forwards the certify-ID step's message, which is the empty
                                    // string when that step succeeded but returned no ID.
                                    verifyCallback.onAliyunFaceVerifyCallback(false, errorMsg, "");
                                }
                            }
                        }
                );
            }

            @Override
            public void onDenied() {
                LOG.warning(Module.VERIFY_PERSONAL, "Request camera permission failed");
                // A denied permission is reported as a failure with a fixed message and an empty
                // image string.
                verifyCallback.onAliyunFaceVerifyCallback(false, "识别失败[无相机权限]", "");
            }
        });
    }

    /**
     * 获取Aliyun人脸识别认证ID
     */
    private void getAliyunFaceVerifyCertifyId(final String idCardName,
                                              final String idCardNo,
                                              final FragmentActivity activity,
                                              final IGetAliyunFaceCertifyIdCallback callback) {
        // Sends a JSON body with idCardName, idCardNo and metaInfo over HTTPS. The reply is turned
        // into exactly one callback: failure with a message, or success with the value of the
        // certifyId field.
        LOG.info(Module.APP, "getAliyunFaceVerifyCertifyId begin");

        String url = DomainManager.getApiUrl("/user/getAliyunFaceVerifyCertifyId");
        Map paramMap = new HashMap();
        paramMap.put("idCardName", idCardName);
        paramMap.put("idCardNo", idCardNo);

        // 获取人脸元数据
        String merchantExtendInfo = ZIMFacade.getMetaInfos(activity);
        // The meta info is read from the SDK for the same activity that will later run the
        // capture.
        paramMap.put("metaInfo", merchantExtendInfo);

        String requestBody = JsonUtil.toJSONString(paramMap);

        Net.Builder builder = new Net.Builder();
        Net net = builder.url(url)
                .requestType(NetRequestType.HttpsPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
                .background(true)
                .requestFlag("getCertifyIdApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {

                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        LOG.info(Module.APP, "getAliyunFaceVerifyCertifyId response = [%s]", netResponse.rawString);
                        // Fails without parsing if the transport failed, the server error code is
                        // not 0, or the body is empty.
                        if (!netResponse.isSuccess() || netResponse.getServerErrorCode() != 0 || !StringUtils.isNotEmpty(netResponse.getRawString())) {
                            LOG.info(Module.APP, "getAliyunFaceVerifyCertifyId fail, errorMsg = %s", netResponse.getErrorMsg());
                            String errorMsg;
                            // Uses the network layer's message when there is one, otherwise falls
                            // back to a fixed text.
                            if (StringUtils.isNotEmpty(netResponse.getErrorMsg())) {
                                errorMsg = netResponse.getErrorMsg();
                            } else {
                                errorMsg = "识别失败[认证ID请求失败]";
                            }
                            callback.onGetAliyunFaceCertifyIdCallback(false, errorMsg, "");
                            return;
                        }

                        LOG.info(Module.APP, "getAliyunFaceVerifyCertifyId success, response = %s", netResponse.rawString);

                        // A parse exception reports failure. A missing key leaves certifyId empty
                        // or null, yet success is still reported. The caller's isNotEmpty check is
                        // what rejects that case.
                        String certifyId = "";
                        try {
                            JSONObject json = JSON.parseObject(netResponse.rawString);
                            // A body that parses to null skips the lookup, so certifyId stays the
                            // empty string and success is still reported.
                            if (json != null) {
                                certifyId = json.getString("certifyId");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onGetAliyunFaceCertifyIdCallback(false, "识别失败[认证ID请求失败]", "");
                            return;
                        }

                        callback.onGetAliyunFaceCertifyIdCallback(true, "", certifyId);
                    }
                }).build();

        net.sendRequest();
    }

}
