/*
 * Runs a distance-based face liveness screen: it shows a camera preview sized around a round
 * detection view, gives spoken and written prompts, and hands off the result. The base camera
 * activity drives it through callbacks. onCollectCompletion passes each status to onRefreshView,
 * and on OK it latches the crop and source image maps. onEnd later sends those maps to the success
 * screen, the failure screen or a timeout dialog. A handler loop advances the ring's line drawing
 * in the style held in drawLineType, which onRefreshView sets. Sound is forced off while the
 * language is EN; otherwise it follows the config, the music stream volume and the user's toggle.
 * onResume and onPause start and stop the preview and volume listening.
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
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
 * 近远程活体检测Activity
 */
public class FaceDistanceLivenessActivity extends BaseCameraActivity implements VolumeUtils.VolumeCallback {
    /**
     * Log tag, and also the key used to register and unregister this activity with IntentUtils.
     */
    public static final String TAG = "FaceDistanceLivenessActivity";

    protected View mRootView;
    protected SurfaceHolder mSurfaceHolder;

    protected FaceConfig mFaceConfig;

    /**
     * Round overlay that shows the tips, the distance animations and the progress line; the
     * surface view is positioned against its circle centre.
     */
    protected FaceDistanceDetectRoundView mFaceDetectRoundView;
    /**
     * Screen size in pixels, read once in onCreate and used to size the preview surface.
     */
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;

    protected TextView mTextTime;
    protected ImageView mImageTime;
    private ImageView mImageFrame;
    protected FrameLayout mFrameLayout;
    protected BroadcastReceiver mVolumeReceiver;

    /**
     * Volatile because the sound flag is read when prompts are played, and it is rewritten by the
     * sound button, volumeChanged and the language switch.
     */
    protected volatile boolean mIsEnableSound = true;
    /**
     * Taken from the launching intent's initSuccess extra; when false, onResume shows a failure
     * tip and never starts the preview.
     */
    private boolean mInitSuccess;
    /**
     * Latch that makes onCollectCompletion ignore statuses after the first OK; onPause clears it
     * so a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;
    /**
     * mLiveScore is the last score reported through setLiveScore, and it is passed on to the
     * success or failure screen.
     */
    private float mLiveScore, mLiveScoreThreshold;
    private ImageView butLanguage;
    private RelativeLayout mRelativeAddImageView;
    private TextView textName;
    private TextView textIdcardNum;
    protected ImageView mCloseView;
    protected ImageView mSoundView;
    protected TextView mTipsTopView;
    protected ImageView mSuccessView;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;
    /**
     * Image maps captured at the OK status and used by onEnd for a successful result.
     */
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    /**
     * Main-thread handler that runs the ring animation; onDestroy clears every message on it.
     */
    private Handler handler;
    /**
     * Ring progress counter, stepped by 2 per frame and reset at 360.
     */
    private int progress;
    private Context mContext;
    /**
     * Passed unchanged to setLivenessResult in both the success and the failure branch.
     */
    private HashMap<String, Integer> actionMap = new HashMap<>();

    // 传给setProgress的画线类型：0不画线 1滚 2转
    private int drawLineType = 0;

    /**
     * 近远程动作与UI交互效果
     */
    private void onRefreshView(FaceStatusNewEnum status,
            String tip) {
        // Statuses in the OK group set line type 1 (roll), except the stay tip, which sets 2
        // (turn). The no-face case sets 0. The cases that show the more-than-one-face tip, the
        // angle tips and the default tips leave the previous line type in place.
        switch (status) {
            case DetectRemindCodeNoFaceDetected: //未检测到人脸
                mFaceDetectRoundView.setTipTopText(tip);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            case DetectRemindCodeFaceMoreThanOne: //检测到多张人脸
                mFaceDetectRoundView.setTipTopText(getResources().getString(StringIds.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            case DetectRemindCodePitchOutofUpRange: //人脸仰角超出
            case DetectRemindCodePitchOutofDownRange: //人脸俯角超出
            case DetectRemindCodeYawOutofLeftRange: //人脸左侧偏超出(人脸向右)
            case DetectRemindCodeYawOutofRightRange: //人脸右侧偏超出(人脸向左)
                mFaceDetectRoundView.setTipTopText(getResources().getString(StringIds.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(tip);
                break;
            case OK: //符合要求
            case FaceLivenessActionComplete: //活体动作完成
            case DetectRemindDistanceCodeTooClose: //距离过近
            case DetectRemindDistanceCodeTooFar: //距离过远
            case DetectRemindCodeBeyondPreviewFrame: //人脸超出检测框
            case DistanceLivenessFar: //远
            case DistanceLivenessStay: //保持
            case DistanceLivenessNear: //近
                mFaceDetectRoundView.setTipTopText(tip);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                // The tip is compared with strings from the current resources, so the match
                // follows whichever language is active after a switch.
                if (tip.equals(getResources().getString(StringIds.faceLivenessStay))) {
                    drawLineType = 2;
                }
                if (tip.equals(getResources().getString(StringIds.faceLivenessFar))) {
                    // A far tip shrinks the circle animation and a near tip enlarges it, guiding
                    // the user to move the phone.
                    mFaceDetectRoundView.startSmallAnimation();
                }
                if (tip.equals(getResources().getString(StringIds.faceLivenessNear))) {
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;
            // Eye-action prompts keep the rolling line but skip the distance animations.
            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(tip);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;
            default:
                // Any other status is treated as a pose problem: the generic keep-face-straight
                // text goes on top and the SDK tip goes below it.
                mFaceDetectRoundView.setTipTopText(getResources().getString(StringIds.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(tip);
                break;
        }
    }

    /**
     * 保存所有图片
     * @param cropMap 按key第三段数值降序显示
     * @param srcMap 按key第三段数值降序显示
     */
    private void saveAllImage(HashMap<String, ImageInfo> cropMap,
                              HashMap<String, ImageInfo> srcMap){
        // Both maps are sorted on the third underscore-separated part of each key, parsed as a
        // float, from largest to smallest. Because the comparator compares right to left, keys
        // "a_b_0.9" and "a_b_0.3" come out as 0.9 then 0.3. A key with fewer than three parts
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        if (cropMap != null && cropMap.size() > 0){
            List<Map.Entry<String, ImageInfo>> entrySet = new ArrayList<Map.Entry<String, ImageInfo>>(cropMap.entrySet());
            Collections.sort(entrySet, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String left = o1.getKey();
                    String right = o2.getKey();
                    left = left.split("_")[2];
                    right = right.split("_")[2];
                    Float f1 = Float.valueOf(right);
                    Float f2 = Float.valueOf(left);
                    return f1.compareTo(f2);
                }
            });
            // The sorted crop images go to the first row and the source images to the second row.
            setImageView1(entrySet);
        }

        if (srcMap != null && srcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entrySet2 = new ArrayList<Map.Entry<String, ImageInfo>>(srcMap.entrySet());
            Collections.sort(entrySet2, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String left = o1.getKey();
                    String right = o2.getKey();
                    left = left.split("_")[2];
                    right = right.split("_")[2];
                    Float f1 = Float.valueOf(right);
                    Float f2 = Float.valueOf(left);
                    return f1.compareTo(f2);
                }
            });
            setImageView2(entrySet2);
        }
    }

    /** 显示到图片的ImageView界面上 */
    private void setImageView1(List<Map.Entry<String, ImageInfo>> list) {
        // Clears the row first so that repeated calls replace the images instead of appending to
        // them; each image gets a fixed 300 by 300 pixel slot.
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> s : list) {
            Bitmap bitmap = base64ToBitmap(s.getValue().getBase64());
            ImageView mImage = new ImageView(this);
            mImage.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);
            mImageLayout.addView(mImage, layoutParams);
        }
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> list) {
        // Same as setImageView1 but fills the second row; an entry whose base64 does not decode
        // produces an ImageView with no bitmap.
        mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> s : list) {
            Bitmap bitmap = base64ToBitmap(s.getValue().getBase64());
            ImageView mImage = new ImageView(this);
            mImage.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);
            mImageLayout2.addView(mImage, layoutParams);
        }
    }

    /** 将base64格式字符串转换为bitmap */
    private static Bitmap base64ToBitmap(String base64Data) {
        // BitmapFactory.decodeByteArray returns null when the bytes are not a supported image, so
        // callers may receive a null bitmap.
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 开启检测圈上的画线动画
     */
    private void startAnimDrawLine() {
        // Each frame adds 2 to progress, so the sequence is 2, 4, … 360. At 360 it resets to 0,
        // which keeps the equality check reachable because the counter stays even.
        progress = 0;
        // The first step runs after 10 ms; after that it reposts itself with no delay, so the ring
        // redraws on every pass of the message queue until the activity is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Two increments per run make the line advance 2 units per frame.
                progress++;
                progress = progress + 1;
                mFaceDetectRoundView.setProgress(progress, drawLineType);
                // Reposting before the reset check is harmless: the reset happens inside this run,
                // before the next one reads progress.
                handler.post(this);

                if (progress == 360) {
                    progress = 0;
                }
            }
        }, 10);
    }

    /**
     * 读取启动参数和活体分数阈值
     */
    private void getIntentData() {
        // A missing intent leaves mInitSuccess false, so onResume treats this the same as a failed
        // initialisation.
        Intent intent = getIntent();
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }
        // 活体分数阈值
        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    private void addImageView(){
        // Posted to the round view so the three views are built after the view is attached. Until
        // that runnable runs, mTextTime is still null.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The page-back event is sent after the activity has started finishing, and only when a
        // liveness callback is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus faceViewBack = new LivenessStatus();
            faceViewBack.setEventName("face.detect.pageBack");
            faceViewBack.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(faceViewBack);
        }
    }

    @Override
    public void onCollectCompletion(FaceStatusNewEnum status,
            String tip,
            HashMap<String, ImageInfo> mBase64ImageCropMap,
            HashMap<String, ImageInfo> mBase64ImageSrcMap,
            int currentTypeIndex) {
        // Once OK has been latched, later statuses are dropped until onPause clears the latch.
        if (mIsCompletion) {
            return;
        }
        // The sound setting is pushed to LH on every status, so a volume or toggle change takes
        // effect at the next prompt.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
            LH.setSoundEnable(false);
        } else {
            LH.setSoundEnable(mIsEnableSound);
        }
        dispatchLivenessEvent(status);
        onRefreshView(status, tip);
        // Only OK stores the image maps. onEnd reads these fields, so a success result without a
        // prior OK carries null maps.
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            this.mBase64ImageCropMap = mBase64ImageCropMap;
            this.mBase64ImageSrcMap = mBase64ImageSrcMap;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 切换主题需要在setContentView前调用
        ViewUtils.changeTheme(this);
        setScreenBright();
        // Keeps the screen from sleeping during detection, together with the brightness raised by
        // setScreenBright.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_face_distance_v3100);
        mContext = this;
        IntentUtils.addDestroyActivity((Activity) this, "FaceDistanceLivenessActivity");
        getIntentData();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;
        //初始化资源ID(为了方便集成)
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // The volume captured here is reused by the language switch listener below when English is
        // switched back to Chinese, so later volume changes do not affect that choice.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
            mIsEnableSound = false;
        } else {
            // With non-English prompts, sound follows the config only when the music stream is
            // audible; a volume of 0 forces it off.
            if (streamVolume > 0) {
                mIsEnableSound = FaceLiveManager.getInstance().getFaceConfig().isSound();
            } else {
                mIsEnableSound = false;
            }
        }
        //获取id
        mRootView = findViewById(ViewIds.detect_root_layout);
        mFaceDetectRoundView = (FaceDistanceDetectRoundView) mRootView.findViewById(ViewIds.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);
        mFrameLayout = (FrameLayout) mRootView.findViewById(ViewIds.detect_surface_layout);

        //surfacelview用来预览摄像头数据
        mSurfaceView = new SurfaceView(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Sizing is posted so the round view has been laid out and getCircleCenterY is valid.
        mFaceDetectRoundView.post(new Runnable() {

            @Override
            public void run() {
                // add surfaceview
                int w = mDisplayWidth;
                int h = mDisplayHeight;
                // The width is 0.75 × 0.9 = 0.675 of the screen and the height follows a 480:640
                // ratio. On a 1080 pixel wide screen the surface is 729 wide and 972 tall. The top
                // margin, circle centre Y − 486, centres the surface vertically on the circle.
                float scale = 0.75F;
                float surfaceWidth = scale * w * 0.9F;
                int surfaceHeight = (int) (surfaceWidth * 640 / 480F);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (surfaceWidth),
                        (int) (surfaceHeight),
                        Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                layoutParams.setMargins(0, (int) (mFaceDetectRoundView.getCircleCenterY() - surfaceHeight / 2), 0, 0);
                mSurfaceView.setLayoutParams(layoutParams);
                mFrameLayout.addView(mSurfaceView);
            }
        });
        handler = new Handler();
        // The animation starts right away, before a face is found, with line type 0 until the
        // first status changes it.
        startAnimDrawLine();
        mRootView.findViewById(ViewIds.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(ViewIds.detect_close);
        mSoundView = (ImageView) mRootView.findViewById(ViewIds.detect_sound);
        // The icon shows the initial sound state; the muted icon here is a selector drawable,
        // unlike the plain icon used elsewhere.
        mSoundView.setImageResource(mIsEnableSound ? IconIds.icon_titlebar_voice2 : DrawableIds.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In English the button only forces LH sound off and leaves the flag and the icon
                // unchanged.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")){
                    LH.setSoundEnable(false);
                }else {
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(mIsEnableSound ? IconIds.icon_titlebar_voice2 : DrawableIds.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        });
        mTipsTopView = (TextView) mRootView.findViewById(ViewIds.detect_top_tips);
        mSuccessView = (ImageView) mRootView.findViewById(ViewIds.detect_success_image);
        mImageLayout = (LinearLayout) mRootView.findViewById(ViewIds.detect_result_image_layout);
        mImageLayout2 = (LinearLayout) mRootView.findViewById(ViewIds.detect_result_image_layout2);
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(ViewIds.relative_add_image_view);
        mViewBg = findViewById(ViewIds.view_bg);
        addImageView();
        textName = (TextView) findViewById(ViewIds.text_name);
        textIdcardNum = (TextView) findViewById(ViewIds.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcard = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // Masks only 18-character numbers: the first 3 and last 2 characters stay, with 13
        // asterisks between them, so the result is still 18 characters. Any other length is shown
        // unmasked.
        if (idcard != null && idcard.length() == 18) {
            idcard = idcard.substring(0, 3) + "*************" + idcard.substring(16, 18);
        }
        textIdcardNum.setText(idcard);

        butLanguage = (ImageView) findViewById(ViewIds.but_language);
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()) {
            butLanguage.setVisibility(View.VISIBLE);
        } else {
            butLanguage.setVisibility(View.GONE);
        }
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            butLanguage.setImageResource(IconIds.icon_en);
        } else {
            butLanguage.setImageResource(IconIds.icon_china);
        }
        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mIsChangeLanguage is raised around the pause/resume cycle below, so the base
                // class can tell this restart apart from a real lifecycle change.
                mIsChangeLanguage = true;
                Resources resources = getApplicationContext().getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Toggles between ZH_CN and EN by writing the new language back into the shared
                // FaceLiveConfig. Any other language value leaves the config unchanged but still
                // restarts the preview.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    butLanguage.setImageResource(IconIds.icon_en);
                    // Switching to English shows the muted icon, because English forces prompts
                    // off.
                    mSoundView.setImageResource(IconIds.icon_titlebar_voice_close);
                    config.locale = Locale.ENGLISH;
                    config.setLocale(Locale.ENGLISH);
                    FaceLiveConfig faceLiveConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceLiveConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    butLanguage.setImageResource(IconIds.icon_china);
                    // 使用页面创建时的音量
                    if (streamVolume > 0) {
                        mIsEnableSound = FaceLiveManager.getInstance().getFaceConfig().isSound();
                    } else {
                        mIsEnableSound = false;
                    }
                    // Returning to Chinese re-derives sound from the config and the volume
                    // captured at creation, discarding any earlier manual toggle.
                    mSoundView.setImageResource(mIsEnableSound ? IconIds.icon_titlebar_voice2 : IconIds.icon_titlebar_voice_close);
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig faceLiveConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceLiveConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
                }
                // Both the application and the activity resources are updated, so later getString
                // calls, including the tip matching in onRefreshView, use the new locale.
                getApplicationContext().getResources().updateConfiguration(config, dm);
                getResources().updateConfiguration(config, dm);
                FaceSDKResSettings.initializeResId();
                // Pausing and resuming restarts the preview and volume receiver under the new
                // language, and clears the completion latch.
                onPause();
                onResume();
                mIsChangeLanguage = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending runnable, which stops the self-reposting ring
            // animation and any posted layout work.
            handler.removeCallbacksAndMessages(null);
        }
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessActivity");
    }

    @Override
    public void onEnd(int result, RequestInfo info, String msg) {
        super.onEnd(result, info, msg);
        // Success uses the latched image maps. The branch that reports face.result.timeout either
        // returns the result directly or shows a dialog, depending on config. The failure branch
        // sends no images. Any other result value only reaches the base class.
        if (result == 1) {
            LivenessResult livenessResult = setLivenessResult(result, info, mBase64ImageCropMap, mBase64ImageSrcMap, msg, actionMap);
            if (livenessResult != null) {
                startSuccessActivity(mContext, mLiveScore, livenessResult);
            }
        } else if (result == -401) {
            // When the timeout dialog is disabled in config, the result is delivered at once and
            // no timeout event is sent.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(result, info, msg);
                return;
            }
            // The background view is shown behind the dialog when the layout has it.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
            if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
                LivenessStatus timeout = new LivenessStatus();
                timeout.setEventName("face.result.timeout");
                timeout.setEventTime(System.currentTimeMillis());
                FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(timeout);
            }
        } else if (result == -404) {
            LivenessResult livenessResult = setLivenessResult(result, info, null, null, msg, actionMap);
            if (livenessResult != null) {
                startFailureActivity(mContext, mLiveScore, false, livenessResult);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered and cleared here, and onResume registers a new one, so the
        // two calls must stay paired.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        mIsCompletion = false;
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the timeout dialog is up, resuming does not restart detection.
        if (mHasShownTimeoutDialog) {
            return;
        }
        // A failed initialisation shows the failure tip and skips volume listening and the
        // preview.
        if (!mInitSuccess && mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(StringIds.faceLivenessVerifyFailedText));
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(StringIds.faceLivenessMovetoFrameText));
        }
        // The preview is started on the holder created in onCreate; the surface itself may only be
        // added once the posted layout runnable has run.
        startPreview(mSurfaceHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setActionInfo(ActionLiveInfo actionInfo) {

    }

    @Override
    public void setBackgroundColor(int nowAction, int allAction) {

    }

    @Override
    public void setCurrentDistanceType(int distanceType) {
        // The distance stage is passed straight to the round view, which uses it for its own
        // drawing.
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setCurrentDistanceType(distanceType);
        }
    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum livenessTypeEnum) {

    }

    @Override
    public void setFaceInfo(FaceExtInfo faceInfo) {

    }

    @Override
    public void setLiveScore(float score) {
        // The latest score overwrites earlier ones; onEnd sends whichever score arrived last.
        mLiveScore = score;
        Log.e(TAG, "score = " + mLiveScore);
    }

    @Override
    public void setQualityInfo(String quality, float qualityValue, float qualityThreshold) {
        // Each quality miss becomes a face.detect.qualityError event carrying the quality name,
        // the measured value and the threshold. The event is only delivered when a callback is
        // registered.
        LivenessStatus qualityError = new LivenessStatus();
        qualityError.setEventName("face.detect.qualityError");
        qualityError.setEventTime(System.currentTimeMillis());
        qualityError.setQualityRemind(quality);
        qualityError.setCurrentValue(qualityValue);
        qualityError.setThresholdValue(qualityThreshold);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(qualityError);
        }
    }

    @Override
    public void setTimeDistance(long time) {
        // Both times are cut to whole seconds before subtracting. With a 15000 ms limit and 4300
        // ms elapsed, 15 − 4 gives "11s". Once the result reaches 0 the text is no longer updated,
        // so the last positive value stays on screen.
        long second = mFaceConfig.getTimeDetectModule() / 1000;
        long etime = time / 1000;
        long currentTime = second - etime;
        if (currentTime > 0) {
            mTextTime.setText(currentTime + "s");
        }
    }

    @Override
    public void viewReset() {
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    // For non-English prompts, sound is enabled exactly when the music stream
                    // volume is above 0, which overrides any manual toggle. The icon is updated to
                    // match.
                    mIsEnableSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                    mSoundView.setImageResource(mIsEnableSound ? IconIds.icon_titlebar_voice2 : IconIds.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            // Failures while reading the audio service are only logged, so the sound state stays
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when the base class reports that an animation stopped; the ring loop from
     * startAnimDrawLine keeps running until onDestroy.
     */
    @Override
    public void animStop() {

    }
}
