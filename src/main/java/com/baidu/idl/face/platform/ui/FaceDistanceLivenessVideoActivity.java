/*
 * Runs a face liveness screen that has the user move nearer to and farther from the camera. It
 * sizes a camera preview under a round guide view, starts the preview in onResume and stops it in
 * onPause, and turns detector callbacks into tips and a progress ring. onCollectCompletion takes
 * each detector status on the UI thread, refreshes the tips through onRefreshView and keeps the
 * image maps from the first OK status. onEnd later uses those maps to build a result and open a
 * success or failure screen, or handles a timeout. A handler loop redraws the ring every 100 ms
 * from drawLineType, which the tip logic sets, while the sound and language buttons, the volume
 * receiver and the detector's sound switch share the sound state.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.ui.utils.ViewUtils;
import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDistanceDetectRoundView;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.baidu.liantian.ac.LH;
import com.baidu.liantian.ac.RequestInfo;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import res.IconIds;
import app.res.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 近远距离活体检测界面
 */
public class FaceDistanceLivenessVideoActivity extends BaseRecordActivity
        implements VolumeUtils.VolumeCallback {

    /**
     * Log tag; the IntentUtils registration in onCreate and onDestroy uses the same text as a
     * separate literal.
     */
    public static final String TAG = "FaceDistanceLivenessVideoActivity";

    protected View mRootView;
    protected FrameLayout mFrameLayout;
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;
    /**
     * True only when the language is not EN and, at start, the music volume is above zero and the
     * config enables sound; the sound button, the language button and volumeChanged change it
     * afterwards.
     */
    protected volatile boolean mIsEnableSound = true;
    /**
     * Set on the first OK status in onCollectCompletion so that later callbacks are ignored;
     * onPause clears it so a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;

    protected FaceDistanceDetectRoundView mFaceDetectRoundView;
    protected ImageView mCloseView;
    protected ImageView mSoundView;
    protected TextView mTipsTopView;
    protected ImageView mSuccessView;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;
    protected BroadcastReceiver mVolumeReceiver;
    private ImageView butLanguage;
    private ImageView mImageFrame;
    protected ImageView mImageTime;
    protected TextView mTextTime;
    /**
     * Crop and source image maps from the first OK completion; null until then, and passed to
     * setLivenessResult when onEnd reports success.
     */
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;

    private Handler handler;
    private int progress;
    private float mLiveScore;
    private float mLiveScoreThreshold;// 活体分数阈值
    private boolean mInitSuccess;

    private Context mContext;
    protected FaceConfig mFaceConfig;
    private TextView textName;
    private TextView textIdcardNum;
    private TextureView mTextureView;
    private RelativeLayout mRelativeAddImageView;

    /**
     * Passed to setLivenessResult in onEnd; no code here adds entries, so it stays empty.
     */
    private HashMap<String, Integer> actionMap = new HashMap<>();

    /**
     * Read by the ring loop on every tick; onRefreshView sets it from each status, and it starts
     * at 0.
     */
    private int drawLineType = 0; // 0未检测到人脸 1移动距离 2保持不动

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 切换主题
        ViewUtils.changeTheme(this);
        // 设置屏幕亮度
        setScreenBright();
        // 设置屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_face_distance_v3100);
        mContext = this;
        // Registers this screen under a name that onDestroy removes again, so IntentUtils can
        // track it while it is alive.
        IntentUtils.addDestroyActivity((Activity) this, "FaceDistanceLivenessVideoActivity");
        // 获取启动参数
        getIntentData();
        // Only the display width is used below, to size the preview.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;

        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        final AudioManager afManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int newVolume = afManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int vol = newVolume;
        // In English mode prompts are always off; otherwise they need a nonzero music volume and
        // the config's sound flag, so volume 0 gives false even when isSound is true.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            mIsEnableSound = false;
        } else {
            mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
        }

        mRootView = findViewById(ViewIds.detect_root_layout);
        mFaceDetectRoundView = mRootView.findViewById(ViewIds.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);
        mFrameLayout = mRootView.findViewById(ViewIds.detect_surface_layout);

        // Created now but attached only inside the posted layout runnable, once the round view
        // knows its circle center.
        mTextureView = new TextureView(this);

        // Posted so it runs after the round view has been laid out, when getCircleCenterY returns
        // a real position.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                // The preview width is 0.75 × 0.9 = 0.675 of the display width, with a 480:640
                // ratio; a 1080 px display gives 729 by 972 px.
                float widthF = mDisplayWidth * 0.75f * 0.9f;
                int width = (int) widthF;
                int height = (int) (widthF * 640F / 480F);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER);
                // The top margin centers the preview vertically on the circle: with center Y 900
                // and height 972 the margin is 900 - 486 = 414.
                lp.setMargins(0,
                        (int) (mFaceDetectRoundView.getCircleCenterY() - height / 2),
                        0,
                        0);
                mTextureView.setLayoutParams(lp);
                mFrameLayout.addView(mTextureView);
            }
        });

        // The handler must exist before startAnimDrawLine, which posts to it immediately.
        handler = new Handler();
        startAnimDrawLine();
        // The close button goes through onBackPressed so the pageBack event is still sent.
        mRootView.findViewById(ViewIds.detect_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        mCloseView = mRootView.findViewById(ViewIds.detect_close);

        mSoundView = mRootView.findViewById(ViewIds.detect_sound);
        mSoundView.setImageResource(
                mIsEnableSound ? IconIds.icon_titlebar_voice2
                        : DrawableIds.collect_image_voice_selector);
        mSoundView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In English mode the button only forces detector prompts off; neither
                        // mIsEnableSound nor the icon changes.
                        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                            LH.setSoundEnable(false);
                        } else {
                            mIsEnableSound = !mIsEnableSound;
                            mSoundView.setImageResource(
                                    mIsEnableSound ? IconIds.icon_titlebar_voice2
                                            : DrawableIds.collect_image_voice_selector);
                            // 是否开启语音动作提示
                            LH.setSoundEnable(mIsEnableSound);
                        }
                    }
                });
        mTipsTopView = mRootView.findViewById(ViewIds.detect_top_tips);
        mSuccessView = mRootView.findViewById(ViewIds.detect_success_image);
        mImageLayout = mRootView.findViewById(ViewIds.detect_result_image_layout);
        mImageLayout2 = mRootView.findViewById(ViewIds.detect_result_image_layout2);
        mRelativeAddImageView = mRootView.findViewById(ViewIds.relative_add_image_view);

        // The base class keeps this view; onEnd shows it behind the timeout dialog.
        mViewBg = findViewById(ViewIds.view_bg);

        addImageView();
        initData();

        textName = findViewById(ViewIds.text_name);
        textIdcardNum = findViewById(ViewIds.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcardNum = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        String newidcardNum;
        // Only an 18-character number is masked, keeping the first 3 and last 2 characters with 13
        // stars between, so the shown text stays 18 long; null and other lengths are shown
        // unchanged.
        if (idcardNum == null || idcardNum.length() != 18) {
            newidcardNum = idcardNum;
        } else {
            newidcardNum = idcardNum.substring(0, 3) + "*************" + idcardNum.substring(16, 18);
        }
        textIdcardNum.setText(newidcardNum);
        butLanguage = (ImageView) findViewById(ViewIds.but_language);

        // The language button appears only if the config allows switching, and its icon shows the
        // current language.
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()) {
            butLanguage.setVisibility(View.VISIBLE);
        } else {
            butLanguage.setVisibility(View.GONE);
        }

        //当前选择EN
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            butLanguage.setImageResource(IconIds.icon_en);
        } else {
            butLanguage.setImageResource(IconIds.icon_china);
        }

        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is true only while the forced onPause and onResume pair below runs,
                // then it is cleared.
                mIsChangeLanguage = true;
                Resources resources = getApplicationContext().getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                //当前选择ZH_CN
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    //变成EN
                    butLanguage.setImageResource(IconIds.icon_en);
                    // Switching to English shows the sound as closed, matching the rule that
                    // English mode has no prompts.
                    mSoundView.setImageResource(IconIds.icon_titlebar_voice_close);
                    config.locale = Locale.ENGLISH;
                    config.setLocale(config.locale);
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    //变成zh-cn
                    butLanguage.setImageResource(IconIds.icon_china);
                    // vol is the volume read in onCreate, not the current one, so sound comes back
                    // only if the volume was nonzero at start and the config enables it.
                    mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
                    mSoundView.setImageResource(
                            mIsEnableSound ? IconIds.icon_titlebar_voice2
                                    : IconIds.icon_titlebar_voice_close);
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                }

                // Both application and activity resources are updated so later getString calls,
                // including the tip comparisons in onRefreshView, use the new locale.
                getApplicationContext().getResources().updateConfiguration(config, dm);
                getResources().updateConfiguration(config, dm);
                // Resource ids are reloaded for the new locale before the preview restarts.
                FaceSDKResSettings.initializeResId();
                // Calling onPause and then onResume stops the preview, unregisters the volume
                // receiver and clears mIsCompletion, then restarts the session with tips in the
                // new language.
                onPause();
                onResume();
                mIsChangeLanguage = false;
            }
        });
    }

    /**
     * 初始化附加视图
     */
    private void addImageView() {
        // Posted like the preview layout, so the three views stay null until the round view's
        // queue runs this; setTimeDistance writes to mTextTime.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);
            }
        });
    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without the extra, mInitSuccess stays false, and onResume then shows a failure tip
        // instead of starting the preview.
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }
        // The threshold comes from the liveness model in the global config, not from the intent.
        mLiveScoreThreshold =
                FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    /**
     * @param status 算法回调状态
     * @param msg    提示语
     * @descrip 算法回调处理
     * @ called 根据算法回调展示UI
     */
    private void onRefreshView(FaceStatusNewEnum status, String msg) {
        // Each status sets the two tip lines; the distance-related statuses also set drawLineType
        // and may start a circle animation.
        switch (status) {
            case OK:
                // 设置提示语
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                // The message text chooses the ring mode: the stay prompt gives 2 and any other
                // message gives 1, while the far prompt shrinks the circle and the near prompt
                // enlarges it; the comparisons use the current locale's strings.
                drawLineType = 1;

                if (msg.equals(getResources().getString(StringIds.faceLivenessStay))) {
                    drawLineType = 2;
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessFar))) {
                    mFaceDetectRoundView.startSmallAnimation();
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessNear))) {
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;
            // Handled exactly like OK.
            case FaceLivenessActionComplete:
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;

                if (msg.equals(getResources().getString(StringIds.faceLivenessStay))) {
                    drawLineType = 2;
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessFar))) {
                    mFaceDetectRoundView.startSmallAnimation();
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessNear))) {
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;
            // Eye prompts show the message and set the ring to its moving mode, with no animation.
            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;
            // Several faces only change the tip; drawLineType keeps its previous value.
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(StringIds.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            // Head-pose warnings put a fixed keep-face-forward text on top and the detector's
            // message on the second line.
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                // 设置摄像头前人脸的上下左右提示
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(StringIds.faceLivenessKeepFacePositiveText));
                // 设置摄像头前人脸的上下左右提示
                mFaceDetectRoundView.setTipSecondText(msg);
                break;
            // When no face is found, the ring returns to mode 0.
            case DetectRemindCodeNoFaceDetected:
                // 算法检查不到人脸
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            case DetectRemindDistanceCodeTooClose:
            case DetectRemindDistanceCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:
            case DistanceLivenessFar:
            case DistanceLivenessNear:
            case DistanceLivenessStay:
                //远近距离
                mFaceDetectRoundView.setTipTopText(msg);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;

                if (msg.equals(getResources().getString(StringIds.faceLivenessStay))) {
                    drawLineType = 2;
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessFar))) {
                    mFaceDetectRoundView.startSmallAnimation();
                }

                if (msg.equals(getResources().getString(StringIds.faceLivenessNear))) {
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;

            // Any other status shows the keep-face-forward tip with the message as the second
            // line, leaving drawLineType unchanged.
            default:
                mFaceDetectRoundView.setTipTopText(
                        getResources().getString(StringIds.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(msg);
                break;
        }
    }

    /**
     * @param base64ImageCropMap 截图的裁剪图
     * @param base64ImageSrcMap  截图的原图
     */
    private void saveAllImage(HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap) {
        // Each map is sorted separately; a null or empty map is skipped and its layout keeps its
        // current thumbnails.
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            // 按照图片质量降序排序
            List<Map.Entry<String, ImageInfo>> bestImageList =
                    new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(bestImageList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    // Keys are split on underscores and the third part is parsed as a float, so
                    // every key needs at least three parts with a numeric third; comparing o2 to
                    // o1 sorts descending, so a_b_0.9 comes before a_b_0.7.
                    String[] currentKeys = o1.getKey().split("_");
                    String currentPrice = currentKeys[2];
                    String[] otherKeys = o2.getKey().split("_");
                    String otherPrice = otherKeys[2];
                    return Float.valueOf(otherPrice).compareTo(Float.valueOf(currentPrice));
                }
            });
            // Cropped images fill the first layout; source images fill the second one below.
            setImageView1(bestImageList);
        }
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            // 按照图片质量降序排序
            List<Map.Entry<String, ImageInfo>> bestImageList =
                    new ArrayList<>(base64ImageSrcMap.entrySet());
            Collections.sort(bestImageList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    String[] currentKeys = o1.getKey().split("_");
                    String currentPrice = currentKeys[2];
                    String[] otherKeys = o2.getKey().split("_");
                    String otherPrice = otherKeys[2];
                    return Float.valueOf(otherPrice).compareTo(Float.valueOf(currentPrice));
                }
            });
            setImageView2(bestImageList);
        }
    }

    private void setImageView1(List<Map.Entry<String, ImageInfo>> bestImageList) {
        // Old thumbnails are removed first so repeated calls do not stack; each image is decoded
        // from Base64 and added at 300 by 300 px in sorted order.
        mImageLayout.removeAllViews();
        ImageView imageView = null;
        for (Map.Entry<String, ImageInfo> image : bestImageList) {
            Bitmap bitmap = base64ToBitmap(image.getValue().getBase64());
            imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(300, 300);
            mImageLayout.addView(imageView, params);
        }
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> bestImageList) {
        // Same as setImageView1, but for the source images in the second layout.
        mImageLayout2.removeAllViews();
        ImageView imageView = null;
        for (Map.Entry<String, ImageInfo> image : bestImageList) {
            Bitmap bitmap = base64ToBitmap(image.getValue().getBase64());
            imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(300, 300);
            mImageLayout2.addView(imageView, params);
        }
    }

    private static Bitmap base64ToBitmap(String base64) {
        // Decodes the text with flag 2 and then decodes the bytes as an image; BitmapFactory
        // returns null when the bytes are not a supported image.
        byte[] decode = Base64Utils.decode(base64, 2);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    public void setCurrentDistanceType(int type) {
        // Guarded so a call that arrives before onCreate has found the round view is ignored.
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setCurrentDistanceType(type);
        }
    }

    @Override
    public void setBackgroundColor(int color, int progress) {

    }

    @Override
    public void animStop() {

    }

    @Override
    public void viewReset() {

    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {

    }

    @Override
    public void setQualityInfo(String remindCode, float currentValue, float thresholdValue) {
        // Quality problems are forwarded only when a liveness callback is registered, as a
        // face.detect.qualityError event carrying the remind code with its current and threshold
        // values.
        if (FaceCallbackManager.getInstance().mLivenessCallback == null) {
            return;
        }
        LivenessStatus livenessStatus = new LivenessStatus();
        livenessStatus.setEventName("face.detect.qualityError");
        livenessStatus.setEventTime(System.currentTimeMillis());
        livenessStatus.setQualityRemind(remindCode);
        livenessStatus.setCurrentValue(currentValue);
        livenessStatus.setThresholdValue(thresholdValue);
        FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
    }

    @Override
    public void setActionInfo(ActionLiveInfo actionLiveInfo) {

    }

    /**
     * 活体过程结束回调，成功和失败结果
     *
     * @param resultCode   1：活体检测成功
     *                     -401: 超时
     *                     -404: 失败
     * @param requestInfo  请求信息
     * @param responseJson 返回结果
     */
    @Override
    public void onEnd(int resultCode, RequestInfo requestInfo, final String responseJson) {
        // The base-class handling runs first, before any result screen opens.
        super.onEnd(resultCode, requestInfo, responseJson);
        if (resultCode == 1) {
            // Success uses the maps stored by onCollectCompletion, and the success screen opens
            // only when setLivenessResult returns a result.
            LivenessResult livenessResult = setLivenessResult(resultCode, requestInfo, mBase64ImageCropMap, mBase64ImageSrcMap, responseJson, actionMap);
            if (livenessResult != null) {
                startSuccessActivity(mContext, mLiveScore, livenessResult);
            }
        } else if (resultCode == -401) {
            // With the timeout dialog turned off, the timeout goes straight to
            // setDialogLivenessResult; otherwise the background and dialog are shown and a
            // face.result.timeout event is sent.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(resultCode, requestInfo, responseJson);
            } else {
                if (mViewBg != null) {
                    mViewBg.setVisibility(View.VISIBLE);
                }
                showMessageDialog();

                // 超时事件回调
                if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
                    LivenessStatus livenessStatus = new LivenessStatus();
                    livenessStatus.setEventName("face.result.timeout");
                    livenessStatus.setEventTime(System.currentTimeMillis());
                    FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
                }
            }
        } else if (resultCode == -404) {
            // The failure result is built without image maps, and the failure screen opens only
            // when a result comes back.
            LivenessResult livenessResult = setLivenessResult(resultCode, requestInfo, null, null, responseJson, actionMap);
            if (livenessResult != null) {
                startFailureActivity(mContext, mLiveScore, false, livenessResult);
            }
        }
    }

    @Override
    public void onCollectCompletion(final FaceStatusNewEnum status, final String message,
                                    final HashMap<String, ImageInfo> base64ImageCropMap,
                                    final HashMap<String, ImageInfo> base64ImageSrcMap, int imageType) {
        // The work is posted to the UI thread because it updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // After the first OK, later statuses are dropped until onPause clears the flag.
                if (mIsCompletion) {
                    return;
                }

                //当前选择EN 关闭动作语音
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    // 是否开启语音动作提示
                    LH.setSoundEnable(mIsEnableSound);
                }

                // The event is dispatched before the view refresh, and both run for every status,
                // OK included.
                dispatchLivenessEvent(status);
                onRefreshView(status, message);
                // Only OK stores the maps and closes the gate.
                if (status == FaceStatusNewEnum.OK) {
                    mIsCompletion = true;
                    mBase64ImageCropMap = base64ImageCropMap;
                    mBase64ImageSrcMap = base64ImageSrcMap;
                }
            }
        });
    }

    @Override
    public void setLiveScore(float score) {

    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum mLiveType) {
    }

    private void initData() {
    }

    @Override
    public void setTimeDistance(long liveTime) {
        // Remaining seconds are the config time over 1000 minus liveTime over 1000, each
        // truncated; 30000 and 12500 give 30 - 12 = 18, shown as 18s, while zero or less leaves
        // the last text in place.
        long timeout = mFaceConfig.getTimeDetectModule() / 1000 - liveTime / 1000;
        if (timeout > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextTime.setText(timeout + "s");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback, which ends the ring loop started in onCreate.
        handler.removeCallbacksAndMessages(null);
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessVideoActivity");
    }

    /**
     * 画线动画
     */
    private void startAnimDrawLine() {
        // After a 500 ms delay each tick adds 10 every 100 ms, so the ring reaches 360 after 36
        // ticks (3.6 s) and wraps to 0; setProgress sees 360 once before the reset.
        progress = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress += 10;
                mFaceDetectRoundView.setProgress(progress, drawLineType);
                // Reposts itself unconditionally; onDestroy removes the callback.
                handler.postDelayed(this, 100);
                if (progress == 360) {
                    progress = 0;
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The base-class back handling runs first, and then a pageBack event is sent if a callback
        // is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect.pageBack");
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seen only from the base class; it stops a pause and resume pair from restarting the
        // preview behind the timeout dialog.
        if (mHasShownTimeoutDialog) { // 超时弹窗已展示时不启动预览
            return;
        }
        // Without a successful init the screen only shows a verification-failed tip; no receiver
        // is registered and no preview starts.
        if (!mInitSuccess && mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(
                    getResources().getString(StringIds.faceLivenessVerifyFailedText));
            return;
        }
        deleteVideo();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 注册音量变化广播
        mVolumeReceiver =
                VolumeUtils.registerVolumeReceiver(FaceDistanceLivenessVideoActivity.this, this);
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(
                    getResources().getString(StringIds.faceLivenessMovetoFrameText));
        }

        // Posting defers startPreview until the TextureView is attached, which happens when the
        // layout runnable from onCreate adds it to mFrameLayout.
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                startPreview(mTextureView, true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 注销音量变化广播
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        // Clearing the gate lets the next resumed session accept a new OK completion.
        mIsCompletion = false;

        // Pairs with startPreview in onResume, so every pause, including the forced one from the
        // language button, stops the camera.
        stopPreview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Called by the receiver registered in onResume; unlike onCreate, the new state depends only
     * on the volume being above zero and ignores the config sound flag, and any exception is
     * printed and ignored.
     */
    @Override
    public void volumeChanged() {
        try {
            AudioManager afManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (afManager != null) {
                //当前选择EN 关闭动作语音
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    int newVolume = afManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mIsEnableSound = newVolume > 0;
                    mSoundView.setImageResource(
                            mIsEnableSound ? IconIds.icon_titlebar_voice2
                                    : IconIds.icon_titlebar_voice_close);
                    // 是否开启语音动作提示
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
