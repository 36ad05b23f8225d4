/*
 * Runs an identity check that matches a live face capture against a submitted name and ID number,
 * then returns the captured image on success. startFaceRecognize makes sure the face SDK is
 * initialised and asks for camera permission. It then chains asynchronous steps: get an access
 * token, get a verify token, configure capture quality and liveness, submit the ID details, launch
 * the SDK verification screen, judge its result, and fetch the captured image. Every step reports
 * through a callback, and a failure at any step ends the chain with onFaceRecognizeCallback(false,
 * null, message). The singleton's consoleConfig is loaded at the start of each run and is read by
 * later steps, so it must be set before they run.
 */
package cn.valvofen.lib.facerecognize.manager;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.facerecognize.callback.IFaceRecognizeCallback;
import cn.valvofen.lib.facerecognize.callback.IGetAccessTokenCallback;
import cn.valvofen.lib.facerecognize.callback.IGetFaceResultCallback;
import cn.valvofen.lib.facerecognize.callback.IGetVerifyTokenCallback;
import cn.valvofen.lib.facerecognize.callback.ISubmitInfoCallback;
import cn.valvofen.lib.facerecognize.model.FaceConfiguration;
import cn.valvofen.lib.facerecognize.model.FaceException;
import cn.valvofen.lib.facerecognize.model.FaceRecognizeAssetConfig;
import cn.valvofen.lib.facerecognize.model.FaceResultResp;
import cn.valvofen.lib.facerecognize.model.LivenessVsIdcardResult;
import cn.valvofen.lib.facerecognize.model.PoliceCheckResultParser;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.api.manager.FaceInitCallback;
import com.baidu.idl.face.api.manager.FaceServiceCallbck;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.face.api.model.ConsoleConfig;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别管理
 */
public class FaceRecognizeManager {

    /**
     * Created once in the static block and handed out by getInstance, so every caller shares the
     * same consoleConfig and hasInitFaceSdk state.
     */
    private static FaceRecognizeManager instance;

    /**
     * Stored by init and returned by getConfiguration; no other method in this class reads it.
     */
    private FaceConfiguration configuration;

    /**
     * Null until startFaceRecognizeWhenHasInitSdk loads it. getVerifyToken, setFaceQualityConfig,
     * setFaceLivenessConfig and handleResult all dereference it, so none of them may run before
     * that assignment.
     */
    private ConsoleConfig consoleConfig;

    /**
     * Set to true only inside the initSDK callback. Until that callback fires, a call to
     * startFaceRecognize sees false and calls initSDK again.
     */
    public boolean hasInitFaceSdk;

    static {
        instance = new FaceRecognizeManager();
    }

    /**
     * Private so that the static block's instance is the only one.
     */
    private FaceRecognizeManager() {
        super();
        hasInitFaceSdk = false;
    }

    /**
     * Fetches an OAuth access token with the key and secret from the asset config. It replies
     * (true, token, null) on success, or (false, null, message) in three cases: the request fails,
     * the token is missing, or parsing throws. getFaceRecognizeAssetConfig can throw
     * IllegalArgumentException synchronously, before any request is sent.
     */
    private void getFaceAccessToken(IGetAccessTokenCallback callback) {
        LOG.info(Module.APP, "getFaceAccessToken begin");
        FaceRecognizeAssetConfig configAsset = getFaceRecognizeAssetConfig();

        // Uses the client_credentials grant, so no user takes part; the two placeholders are
        // filled with the API key and secret key in that order.
        String url = String.format("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%s&client_secret=%s",
                configAsset.getFaceApiKey(), configAsset.getFaceSecretKey());

        Net getAccessTokenNet = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpsGet)
                .requestBody(null)
                .background(true)
                .requestFlag("getAccessTokenApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        // the response carries the access token, so its body is not logged
                        LOG.info(Module.APP, "获取百度accessToken response");
                        // Transport-level failure. The response body is not inspected in this
                        // branch.
                        if (response.isSuccess()) {
                            try {
                                // Malformed JSON throws and is caught below. A null parse result
                                // skips the lookup, so the token stays at its initial value.
                                JSONObject resultJson = JSON.parseObject(response.getRawString());

                                String access_token = "";
                                if (resultJson != null) {
                                    access_token = resultJson.getString("access_token");
                                }
                                // A token that is missing from the reply takes the same failure
                                // path as an empty one.
                                if (StringUtils.isNotEmpty(access_token)) {
                                    LOG.info(Module.APP, "获取百度accessToken成功");
                                    callback.onGetAccessTokenCallback(true, access_token, null);
                                } else {
                                    LOG.info(Module.APP, "获取百度accessToken失败 access_token为空");
                                    callback.onGetAccessTokenCallback(false, null, "accessToken为空");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.info(Module.APP, "获取百度accessToken失败 access_token解析失败");
                                callback.onGetAccessTokenCallback(false, null, "accessToken解析失败");
                            }
                        } else {
                            LOG.info(Module.APP, "获取百度accessToken失败 access_token请求失败");
                            callback.onGetAccessTokenCallback(false, null, "accessToken请求失败");
                        }
                    }
                }).build();
        getAccessTokenNet.sendRequest();
    }

    /**
     * Reads and validates config_personal_verify.json from the app assets on every call. It does
     * not cache the result. An empty file, JSON that parses to null, or a config whose isValid
     * check fails all throw IllegalArgumentException, which nothing in this class catches.
     */
    private FaceRecognizeAssetConfig getFaceRecognizeAssetConfig() {
        String path = "config_personal_verify.json";
        String json = FileUtils.getAssetString(ContextFactory.getContext(), path);
        FaceRecognizeAssetConfig configAsset;
        if (StringUtils.isNotEmpty(json)) {
            configAsset = JsonUtil.parseObject(json, FaceRecognizeAssetConfig.class);
        } else {
            configAsset = null;
        }

        if (configAsset == null || !configAsset.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", path));
        }

        return configAsset;
    }

    /**
     * Posts the verify token to the result endpoint, with the access token in the query string,
     * and passes the result's image back on success. All three failure kinds (transport failure,
     * unparsable body, service-reported failure) produce the same message.
     */
    private void getFaceResult(String accessToken, String verifyToken, IGetFaceResultCallback callback) {
        LOG.info(Module.APP, "getFaceResult begin");

        String url = String.format("https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/result/simple?access_token=%s", accessToken);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("verify_token", verifyToken);

        String requestParam = JsonUtil.toJSONString(paramMap);

        Net getResultTokenNet = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpsPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestParam))
                .background(true)
                .requestFlag("getResultApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        LOG.info(Module.APP, "验证后查询接口 response = [%s]", response.getRawString());

                        if (response.isSuccess()) {
                            // A body that cannot be mapped to FaceResultResp yields null and is
                            // treated as a failure.
                            FaceResultResp faceResultResp = JsonUtil.parseObject(response.getRawString(), FaceResultResp.class);
                            if (faceResultResp == null) {
                                callback.onGetFaceResultCallback(false, null, "验证后查询失败");
                                return;
                            }
                            // This flag comes from the parsed body and is separate from the
                            // transport-level check above. A transport success can still carry a
                            // service-level failure.
                            if (faceResultResp.isSuccess()) {
                                callback.onGetFaceResultCallback(true, faceResultResp.getResult().getImage(), null);
                            } else {
                                callback.onGetFaceResultCallback(false, null, "验证后查询失败");
                            }
                        } else {
                            LOG.info(Module.APP, "验证后查询接口失败 error = %s", response.getErrorMsg());
                            callback.onGetFaceResultCallback(false, null, "验证后查询失败");
                        }
                    }
                }).build();
        getResultTokenNet.sendRequest();
    }

    /**
     * Eagerly initialised, so it never returns null.
     */
    public static FaceRecognizeManager getInstance() {
        return instance;
    }

    /**
     * Requests a verify token for the plan id taken from consoleConfig, which must already be
     * loaded. The token is read from the nested path result.verify_token, and a missing level at
     * either depth ends in the empty-token failure.
     */
    private void getVerifyToken(String accessToken, IGetVerifyTokenCallback callback) {
        LOG.info(Module.APP, "getVerifyToken begin");
        String url = String.format("https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/verifyToken/generate?access_token=%s", accessToken);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("plan_id", consoleConfig.getPlanId());
        // Uses the same match_source value that startFaceVerify later sends with the ID details.
        paramMap.put("match_source", "0");

        String requestParam = JsonUtil.toJSONString(paramMap);

        Net getVerifyTokenNet = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpsPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestParam))
                .background(true)
                .requestFlag("getVerifyTokenApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        LOG.info(Module.APP, "获取百度verifyToken response = [%s]", response.getRawString());

                        if (response.isSuccess()) {
                            try {
                                JSONObject resultJson = JSON.parseObject(response.getRawString());
                                String verify_token = "";
                                if (resultJson != null) {
                                    // A reply without a result object leaves verify_token at its
                                    // initial value and fails below.
                                    JSONObject dataResult = resultJson.getJSONObject("result");
                                    if (dataResult != null) {
                                        verify_token = dataResult.getString("verify_token");
                                    }
                                }
                                if (StringUtils.isNotEmpty(verify_token)) {
                                    LOG.info(Module.APP, "获取百度verifyToken成功 token = [%s]", verify_token);
                                    callback.onGetVerifyTokenCallback(true, verify_token, null);
                                } else {
                                    LOG.info(Module.APP, "获取百度verifyToken失败 verify_token为空");
                                    callback.onGetVerifyTokenCallback(false, null, "verifyToken为空");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.info(Module.APP, "获取百度verifyToken失败 verify_token解析失败");
                                callback.onGetVerifyTokenCallback(false, null, "verifyToken解析失败");
                            }
                        } else {
                            LOG.info(Module.APP, "获取百度verifyToken失败 verify_token请求失败 error = %s", response.getErrorMsg());
                            callback.onGetVerifyTokenCallback(false, null, "verifyToken请求失败");
                        }
                    }
                }).build();
        getVerifyTokenNet.sendRequest();
    }

    /**
     * Judges the SDK's verification outcome. A resultCode of 0 means the map carries resultJson to
     * parse. Any other code reports the map's resultMsg. A parsed result must pass the risk-level
     * check (unless it is disabled) and the score threshold before the captured image is fetched.
     */
    private void handleResult(String accessToken, String verifyToken, int resultCode, Map<String, Object> resultMap, IFaceRecognizeCallback callback) {
        LOG.info(Module.APP, "身份验证 handleResult, resultCode=%s, resultMap = %s", resultCode, resultMap);
        if (resultCode == 0) {
            // The value is cast directly, so resultJson must be a String when resultCode is 0.
            String resultJson = (String) resultMap.get("resultJson");

            PoliceCheckResultParser policeCheckResultParser = new PoliceCheckResultParser();
            try {
                // The parser either returns a result or throws FaceException, which the catch
                // below turns into a failure carrying its code and message.
                LivenessVsIdcardResult result = policeCheckResultParser.parse(resultJson);
                if (result == null) {
                    LOG.info(Module.APP, "身份验证失败, 验证结果为空");
                    callback.onFaceRecognizeCallback(false, null, "身份验证失败, 验证结果为空");
                    return;
                }

                boolean scoreCheckResult;

                // Only risk levels 1 and 2 are rejected; every other level continues to the score
                // check. For example, riskLevel 2 fails here and riskLevel 3 goes on. When the
                // config switch is on, the level is only logged.
                if (!isIgnoreBaiduEnvCheck()) {
                    if (result.getRiskLevel() == 1 || result.getRiskLevel() == 2) {
                        LOG.info(Module.APP, "身份验证失败, 风险级别异常[riskLevel=%s]", result.getRiskLevel());
                        callback.onFaceRecognizeCallback(false, null, String.format("身份验证失败, 风险级别异常[riskLevel=%s]", result.getRiskLevel()));
                        return;
                    }
                } else {
                    LOG.info(Module.APP, "身份验证, 忽略百度人脸识别环境校验 riskLevel=%s", result.getRiskLevel());
                }
                // The comparison is inclusive. With a risk score of 80 in consoleConfig, a score
                // of exactly 80 passes and 79.5 fails.
                scoreCheckResult = result.getScore() >= consoleConfig.getRiskScore();

                if (scoreCheckResult) {
                    LOG.info(Module.APP, "身份验证成功 开始获取验证图片url");
                    // A match is reported as success only after a second network call returns the
                    // image. If that call fails, the whole check is reported as a failure even
                    // though the face matched.
                    getFaceResult(accessToken, verifyToken, new IGetFaceResultCallback() {
                        @Override
                        public void onGetFaceResultCallback(boolean success, String image, String errorMsg) {
                            if (success) {
                                LOG.info(Module.APP, "身份验证成功，获取验证图片url imageUrl = %s", image);
                                callback.onFaceRecognizeCallback(true, image, "身份验证成功");
                            } else {
                                LOG.info(Module.APP, "身份验证成功 但是获取图片url失败 errorMsg = %s", errorMsg);
                                callback.onFaceRecognizeCallback(false, null, errorMsg);
                            }
                        }
                    });
                } else {
                    LOG.info(Module.APP, "身份验证失败, 识别分数过低 score=[%s]", result.getScore());
                    callback.onFaceRecognizeCallback(false, null, "身份验证失败, 识别分数过低");
                }
            } catch (FaceException e) {
                LOG.info(Module.APP, String.format("身份验证失败[%s %s]", e.getErrorCode(), e.getErrorMessage()));
                callback.onFaceRecognizeCallback(false, null, String.format("身份验证失败[%s %s]", e.getErrorCode(), e.getErrorMessage()));
            }
        } else {
            LOG.info(Module.APP, "身份验证失败[%s]", resultMap.get("resultMsg"));
            callback.onFaceRecognizeCallback(false, null, String.format("身份验证失败[%s]", resultMap.get("resultMsg")));
        }

        // Runs before the asynchronous image fetch finishes, so this line does not mark the moment
        // the caller is notified.
        LOG.info(Module.APP, "身份验证 结束");
    }

    /**
     * Reads the boolean ignoreBaiduEnvCheck from the app/main.config entry. An empty config,
     * unparsable JSON, or a missing key all leave it false, so the risk-level check is applied by
     * default.
     */
    private boolean isIgnoreBaiduEnvCheck() {
        String string = ConfigManager.getInstance().getConfigString("app/main.config");
        boolean ignoreBaiduEnvCheck = false;
        if (StringUtils.isNotEmpty(string)) {
            try {
                JSONObject jsonObject = JSON.parseObject(string);
                if (jsonObject != null) {
                    ignoreBaiduEnvCheck = jsonObject.getBooleanValue("ignoreBaiduEnvCheck");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ignoreBaiduEnvCheck;
    }

    /**
     * Maps consoleConfig's liveness type onto the SDK config. Type 0 turns on both colour and
     * action liveness and copies actions, action count and score. Type 1 does the same with action
     * liveness only. Type 2 turns both off and copies only the score. Type 3 turns on colour
     * liveness without altering the model. For any other type, model stays null and is set as is.
     */
    private void setFaceLivenessConfig(FaceLiveConfig faceLiveConfig) {
        try {
            LivenessValueModel model = null;
            if (consoleConfig.getFaceLiveType() == 0) {
                FaceLivenessType faceLiveType = FaceLivenessType.COLORLIVENESS;
                faceLiveConfig.setIsOpenColorLive(true);
                faceLiveConfig.setIsOpenActionLive(true);
                model = faceLiveConfig.getLivenessValueModel();
                // addAll appends to the list already held in the model rather than replacing it.
                model.actionList.addAll(consoleConfig.getActions());
                model.actionRandomNumber = consoleConfig.getFaceActionNum();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 1) {
                FaceLivenessType faceLiveType = FaceLivenessType.ACTIONLIVENESS;
                faceLiveConfig.setIsOpenColorLive(false);
                faceLiveConfig.setIsOpenActionLive(true);
                model = faceLiveConfig.getLivenessValueModel();
                model.actionList.addAll(consoleConfig.getActions());
                model.actionRandomNumber = consoleConfig.getFaceActionNum();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 2) {
                FaceLivenessType faceLiveType = FaceLivenessType.SILENTLIVENESS;
                faceLiveConfig.setIsOpenColorLive(false);
                faceLiveConfig.setIsOpenActionLive(false);
                model = faceLiveConfig.getLivenessValueModel();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 3) {
                faceLiveConfig.setIsOpenColorLive(true);
                faceLiveConfig.setIsOpenActionLive(false);
                model = faceLiveConfig.getLivenessValueModel();
            }
            // The config reaches FaceLiveManager only here. startFaceVerify calls this (via
            // setFaceQualityConfig) before launching verification so that the screen uses these
            // values.
            faceLiveConfig.setLivenessValueModel(model);
            FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh FaceLiveConfig from consoleConfig's blur, brightness, occlusion and head-pose
     * thresholds, then adds the liveness settings. Because it runs on every verification, each run
     * picks up the consoleConfig loaded for that run.
     */
    private void setFaceQualityConfig() {
        ContextFactory.getContext();
        try {
            FaceLiveConfig faceLiveConfig = new FaceLiveConfig();
            faceLiveConfig.setShowResultView(false);
            faceLiveConfig.setBlurnessValue(consoleConfig.getBlur());
            faceLiveConfig.setBrightnessValue(consoleConfig.getIllumination());
            faceLiveConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            faceLiveConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            faceLiveConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            faceLiveConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            faceLiveConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            faceLiveConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            faceLiveConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            faceLiveConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());
            faceLiveConfig.setHeadPitchValue(consoleConfig.getPitch());
            faceLiveConfig.setHeadYawValue(consoleConfig.getYaw());
            faceLiveConfig.setHeadRollValue(consoleConfig.getRoll());

            faceLiveConfig.setOutputImageType(0);
            //开启后,录制视频过程中的错误将会被自动忽略
            faceLiveConfig.setIgnoreRecordError(true);
            //严格控制活体检测组件质量
            faceLiveConfig.setActiveStrict(true);
            //设置页面是否显示语言切换入口按钮
            faceLiveConfig.setShowLanguageSwitch(false);

            setFaceLivenessConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads consoleConfig before any network call, because getVerifyToken reads its plan id. It
     * then chains access token, verify token and startFaceVerify, forwarding the first failure
     * message to the caller and stopping there.
     */
    private void startFaceRecognizeWhenHasInitSdk(String name, String id, int idDocumentType, FragmentActivity activity, IFaceRecognizeCallback callback) {
        LOG.info(Module.APP, "startFaceRecognize begin idDocumentType=%s", idDocumentType);
        // Overwrites the shared field on each run. Overlapping runs therefore share whichever
        // config was loaded last.
        consoleConfig = ConsoleConfigManager.getInstance(activity).getConfig();
        getFaceAccessToken(new IGetAccessTokenCallback() {
            @Override
            public void onGetAccessTokenCallback(boolean success, String accessToken, String errorMsg) {
                if (!success) {
                    callback.onFaceRecognizeCallback(false, null, errorMsg);
                    return;
                }

                getVerifyToken(accessToken, new IGetVerifyTokenCallback() {
                    @Override
                    public void onGetVerifyTokenCallback(boolean success, String verifyToken, String errorMsg) {
                        if (!success) {
                            callback.onFaceRecognizeCallback(false, null, errorMsg);
                            return;
                        }

                        LOG.info(Module.APP, "startFaceRecognize 开始识别");
                        startFaceVerify(accessToken, verifyToken, name, id, idDocumentType, activity, callback);
                    }
                });
            }
        });
    }

    /**
     * Configures the SDK, builds the ID parameters, submits them, and only after a successful
     * submit launches the verification screen with the same parameter map. Completion goes to
     * handleResult; cancellation becomes a failure.
     */
    private void startFaceVerify(String accessToken, String verifyToken, String name, String id, int idDocumentType, FragmentActivity activity, IFaceRecognizeCallback callback) {
        setFaceQualityConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("verify_token", verifyToken);
        params.put("id_name", name);
        params.put("id_no", id);
        params.put("match_source", "0");
        // Default value for ID document types other than those listed below. For example,
        // idDocumentType 1 gives "0", 3 gives "2", 5 gives "1", and 2 keeps "0".
        params.put("certificate_type", "0");

        if (idDocumentType == 1) {
            params.put("certificate_type", "0");
        } else if (idDocumentType == 3) {
            params.put("certificate_type", "2");
        } else if (idDocumentType == 5) {
            params.put("certificate_type", "1");
        }

        LOG.info(Module.APP, "startFaceVerify certificate_type = %s", params.get("certificate_type"));

        // Verification starts only once the service has accepted the ID details; a rejected submit
        // ends the flow with its message.
        submitIdCardInfo(accessToken, params, new ISubmitInfoCallback() {
            @Override
            public void onSubmitInfoCallback(boolean success, String errorMsg) {
                if (success) {
                    // Receives the same map that was submitted, so the token, name and ID sent to
                    // the SDK match those on the server.
                    FaceServiceManager.getInstance().startFaceVerify(activity, params, new FaceServiceCallbck() {
                        @Override
                        public void onCallback(int resultCode, Map<String, Object> resultMap) {
                            handleResult(accessToken, verifyToken, resultCode, resultMap, callback);
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation is reported as a failure with no image.
                            callback.onFaceRecognizeCallback(false, null, "用户取消");
                        }
                    });
                } else {
                    callback.onFaceRecognizeCallback(false, null, errorMsg);
                }
            }
        });
    }

    /**
     * Posts the ID parameters as JSON. Success depends on the body's success field, not only on
     * the transport result.
     */
    private void submitIdCardInfo(String accessToken, Map<String, Object> params, ISubmitInfoCallback callback) {
        LOG.info(Module.APP, "submitIdCardInfo begin");
        String url = String.format("https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/idcard/submit?access_token=%s", accessToken);

        String requestParam = JsonUtil.toJSONString(params);

        Net submitInfoNet = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpsPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestParam))
                .background(true)
                .requestFlag("submitInfoApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        LOG.info(Module.APP, "用户信息上报接口 response = [%s]", response.getRawString());
                        if (response.isSuccess()) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response.rawString);
                                boolean success = false;
                                if (jsonObject != null) {
                                    // A missing success key yields null, which throws when it is
                                    // unboxed into the boolean. That exception is caught below and
                                    // reported with the same failure message.
                                    success = jsonObject.getBoolean("success");
                                }
                                LOG.info(Module.APP, "用户信息上报接口结果 success = [%s]", success);
                                if (success) {
                                    callback.onSubmitInfoCallback(true, null);
                                } else {
                                    callback.onSubmitInfoCallback(false, "用户信息上报失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.info(Module.APP, "用户信息上报接口失败 解析失败");
                                callback.onSubmitInfoCallback(false, "用户信息上报失败");
                            }
                        } else {
                            LOG.info(Module.APP, "用户信息上报接口失败 error = %s", response.getErrorMsg());
                            callback.onSubmitInfoCallback(false, "用户信息上报失败");
                        }
                    }
                }).build();
        submitInfoNet.sendRequest();
    }


    public FaceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Only stores the value for getConfiguration; it does not start the SDK.
     */
    public void init(FaceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Initialises the face SDK with the licence key from the asset config and two fixed licence
     * file names. It throws IllegalArgumentException if the asset config is missing or invalid.
     * The flag is set only when the SDK calls back.
     */
    public void initSDK() {
        FaceRecognizeAssetConfig configAsset = getFaceRecognizeAssetConfig();
        FaceServiceManager.getInstance().init(ContextFactory.getContext(), configAsset.getLicenseKey(), "idl-license.face-android", "idl-key.face-android", new FaceInitCallback() {
            @Override
            public void onCallback(int resultCode, String resultMsg) {
                hasInitFaceSdk = true;
                LOG.info(Module.APP, "百度人脸识别初始化 initSDKByStoragePermission resultCode = [%s], resultMsg = [%s]", resultCode, resultMsg);
            }
        });
    }

    /**
     * Public entry point. The callback receives (true, image, message) on success, or (false,
     * null, message) on failure. initSDK is not awaited, so the permission request and the rest of
     * the flow can start before the SDK's init callback has fired.
     */
    public void startFaceRecognize(String name, String id, int idDocumentType, FragmentActivity activity, IFaceRecognizeCallback callback) {
        if (!hasInitFaceSdk) {
            initSDK();
        }

        AppPermissionManager.requestCameraPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                startFaceRecognizeWhenHasInitSdk(name, id, idDocumentType, activity, callback);
            }

            @Override
            public void onDenied() {
                // Reported through the same callback, so callers handle a permission denial like
                // any other failure.
                callback.onFaceRecognizeCallback(false, null, "识别失败[无相机权限]");
            }
        });
    }
}
