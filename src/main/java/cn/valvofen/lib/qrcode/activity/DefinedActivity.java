/*
 * Runs a full-screen scanning page on HMS Scan Kit's RemoteView camera view, under a transparent
 * navigation bar whose right button opens the photo album so a picked image can be decoded
 * instead. The live camera callback and the album result both lead into handleScanResult. It beeps
 * and vibrates, shows a toast on an empty result, and posts a QRCodeEvent on the EventBus when the
 * intent carried a positive targetEventId. If requested, it then closes the page after 300 ms. The
 * activity forwards each lifecycle callback to the RemoteView, and four tutorial panels each play
 * a teaching video.
 */
package cn.valvofen.lib.qrcode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import res.AnimRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.RawResIds;
import app.res.ViewIds;

import cn.valvofen.lib.qrcode.model.QRCodeConfig;
import cn.valvofen.lib.qrcode.model.QRCodeEvent;
import cn.valvofen.lib.qrcode.util.BeepManager;
import cn.valvofen.lib.qrcode.util.QRCodeUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;
import cn.valvofen.lib.widget.videoplayer.VideoPlayer;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class DefinedActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Built in initQRCodeView during onCreate; every lifecycle override dereferences it, so it
     * must exist before onStart.
     */
    private RemoteView qrcodeView; // Call the remote view API to create the snapshot

    /**
     * Created lazily on the first handled result; onStart refreshes its settings and onStop closes
     * it, but only once it exists.
     */
    private BeepManager mBeepManager; // 声音播放
    /**
     * Set in onStart and never cleared; onStop stops the camera view only when this is true.
     */
    private boolean cameraStarted = false; // 摄像头是否被启动

    /**
     * Converted to pixels with the screen density in initQRCodeView.
     */
    final int SCAN_FRAME_SIZE = 240; // 扫描框大小。单位：dp

    private int mScreenWidth;
    private int mScreenHeight;
    private FrameLayout frameLayout;

    /**
     * Defaults to 0 when the intent has no "actionType" extra.
     */
    private int actionType; // 操作类型，随扫描事件发送
    /**
     * Set on the first camera decode and never reset, so later camera callbacks are ignored; the
     * album path does not check it.
     */
    private boolean hasScanSuccess = false; //控制扫描结果，防止多次回调
    /**
     * Defaults to 0, which means no event is posted.
     */
    private long targetEventId; // 目标事件ID，大于0时发送扫描事件

    private boolean finishClosingPage; // 是否结束关闭页面，false则不结束关闭，true则结束关闭

    /**
     * Passed to IntentUtils.selectPhoto and matched again in onActivityResult.
     */
    private static final int RESULT_CODE_SELECT_IMAGE = 2000;
    /**
     * Forwarded unchanged into the posted QRCodeEvent.
     */
    private boolean safetyScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before setContentView, so this must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 透明状态下获取手机顶部高度，为导航占位
        DevicesUtils.setStatusbarTransparent(this);
        setContentView(LayoutRes.lib_qrcode_scan_hms);

        // Must be found before initQRCodeView, which adds the RemoteView into this container.
        frameLayout = findViewById(ViewIds.lib_qrcode_scan_view_hms);

        initNavBar();

        initQRCodeView(savedInstanceState);

        handleIntent();

        setListener();
    }

    private void handleIntent() {
        actionType = getIntent().getIntExtra("actionType", 0);
        targetEventId = getIntent().getLongExtra("targetEventId", 0L);
        finishClosingPage = getIntent().getBooleanExtra("finishClosingPage", false);
        safetyScan = getIntent().getBooleanExtra("safetyScan", false);

        LOG.info(Module.QRCODE_SCAN, "intent parameter, targetEventId: [%s], finishClosingPage: [%s]", targetEventId, finishClosingPage);
    }

    /**
     * Handles both camera and album results. The beep plays even for an empty result.
     */
    private void handleScanResult(String result) {
        LOG.info(Module.QRCODE_SCAN, "扫描结果result: [%s]", result);
        playBeepSoundAndVibrate();
        // A null or empty text shows a toast and returns early: no event is posted and the page
        // stays open.
        if (StringUtils.isEmpty(result)) {
            LOG.info(Module.QRCODE_SCAN, "扫描结果：未读取到二维码");
            ToastUtils.showRawToast(ContextFactory.getContext(), "未读取到二维码");
            return;
        }

        //如果目标事件ID大于0，则进行消息发放
        if (targetEventId > 0) {
            QRCodeEvent event = new QRCodeEvent(actionType, targetEventId, result,safetyScan);
            LOG.info(Module.QRCODE_SCAN, "send event: [%s]", event);
            EventBus.getDefault().post(event);
        }

        //若finishClosingPage为true则销毁当前页面
        if (finishClosingPage) {
            // Closes the page after 300 ms on the main handler; finish() is overridden to add the
            // slide-out animation.
            ContextFactory.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        }
    }

    private void initNavBar() {
        // navbar初始化
        INavigationBar lib_qrcode_navbar_bar = NavigationBarComponent.getViewFactory().newNavigationBar(this);

        ViewGroup lib_qrcode_scan_navbar_fl = findViewById(ViewIds.lib_qrcode_scan_navbar_fl);

        // 调整内容区域大小,并增加status_bar高度
        int statusBarHeight = DevicesUtils.getStatusBarHeight(this);
        lib_qrcode_scan_navbar_fl.setPadding(lib_qrcode_scan_navbar_fl.getPaddingLeft(), statusBarHeight,
                lib_qrcode_scan_navbar_fl.getPaddingRight(), lib_qrcode_scan_navbar_fl.getPaddingBottom());

        // This local variable shadows the frameLayout field, which is left untouched here.
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lib_qrcode_scan_navbar_fl.addView(lib_qrcode_navbar_bar.getView(), frameLayout);

        // 修改style
        NavigationBarStyle lib_qrcode_navbar_common_navigation_bar_style = NavigationBarComponent.getViewFactory().getDefaultStyle();
        // 设置透明
        lib_qrcode_navbar_common_navigation_bar_style.setBackgroundColor("#00000000");

        lib_qrcode_navbar_common_navigation_bar_style.getTitle().setFontColor("#FFFFFF");
        lib_qrcode_navbar_common_navigation_bar_style.getBackButton().setImageResource(DrawableIds.lib_qrcode_back);
        // The style's own status-bar handling is switched off; the gap comes from the padding set
        // above.
        lib_qrcode_navbar_common_navigation_bar_style.getStatusbar().setEffective(false);
        NavigationBarBinder.applyStyle(this, lib_qrcode_navbar_bar, lib_qrcode_navbar_common_navigation_bar_style);

        // 设置监听
        lib_qrcode_navbar_bar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lib_qrcode_navbar_bar.getTitleView().setText("扫一扫");

        // The right button, labelled as the album, starts selectPhoto; its result comes back
        // through onActivityResult.
        lib_qrcode_navbar_bar.getRightButton().setText("相册");
        lib_qrcode_navbar_bar.getRightButton().setBold(true);
        lib_qrcode_navbar_bar.getRightButton().setVisiable(true);
        lib_qrcode_navbar_bar.getRightButton().setFontColor("#FFFFFF");
        lib_qrcode_navbar_bar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
            }
        });
    }

    private void initQRCodeView(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // 设置扫描框大小
        Rect rect = new Rect();
        // Each edge is the screen centre minus or plus half the frame size in pixels. At density 3
        // the frame is 720 px, half 360; on a 1080 px width, left is 540-360=180 and right is 900.
        // On a 2340 px height, top is 1170-360=810 and bottom is 1530.
        rect.left = mScreenWidth / 2 - (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.right = mScreenWidth / 2 + (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.top = mScreenHeight / 2 - (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.bottom = mScreenHeight / 2 + (int) (SCAN_FRAME_SIZE * density) / 2;

        // 初始化RemoteView， 并设置Activity生命周期
        qrcodeView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
        // The saved state is forwarded to the RemoteView before it is added to the layout, so the
        // camera view follows this activity's lifecycle from creation.
        qrcodeView.onCreate(savedInstanceState);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        frameLayout.addView(qrcodeView, params);

        qrcodeView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断是否有扫码结果
                if (result != null && result.length > 0 && result[0] != null
                        && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    if (!hasScanSuccess) {
                        hasScanSuccess = true;
                        String resuStr = result[0].getOriginalValue();//最终扫描成功的
                        handleScanResult(resuStr);
                    }
                }
            }
        });
    }

    /**
     * 声音播放
     */
    private void playBeepSoundAndVibrate() {
        // Built with the application context and the raw beep sound on first use.
        if (mBeepManager == null) {
            mBeepManager = new BeepManager(getApplicationContext(), RawResIds.lib_qrcode_beep);
        }
        mBeepManager.playBeepSoundAndVibrate();
    }

    /**
     * 播放视频
     *
     * @param videoType 0. 播放登录视频  1. 查看签章视频 2. 查看加密视频 3. 查看解密视频
     */
    private void playVideo(int videoType) {
        // If no video configuration is returned, nothing plays. Each type 0 to 3 picks its own URL
        // and title, and any other value does nothing.
        QRCodeConfig loginVideoUrl = QRCodeUtil.getLoginVideoUrl();
        if (loginVideoUrl != null) {
            switch (videoType) {
                case 0:
                    VideoPlayer.playVideo(this, "扫码登录", loginVideoUrl.getLoginVideoUrl());
                    break;
                case 1:
                    VideoPlayer.playVideo(this, "扫码签章", loginVideoUrl.getSignVideoUrl());
                    break;
                case 2:
                    VideoPlayer.playVideo(this, "扫码加密", loginVideoUrl.getEncryptVideoUrl());
                    break;
                case 3:
                    VideoPlayer.playVideo(this, "扫码解密", loginVideoUrl.getDecryptVideoUrl());
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    }

    private void setListener() {
        // The activity handles all four panel clicks in onClick, which maps each id to a video
        // type 0 to 3.
        findViewById(ViewIds.lib_qrcode_scan_login_ll_hms).setOnClickListener(this);
        findViewById(ViewIds.lib_qrcode_scan_sign_ll_hms).setOnClickListener(this);
        findViewById(ViewIds.lib_qrcode_scan_encrypt_ll_hms).setOnClickListener(this);
        findViewById(ViewIds.lib_qrcode_scan_decrypt_ll_hms).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The custom transition is applied right after finishing, so every exit path plays the
        // right-slide animation, including the delayed auto-close.
        super.finish();
        // anim
        overridePendingTransition(AnimRes.lib_widget_push_right_in, AnimRes.lib_widget_push_right_out);
    }

    /**
     * 当开启相册选择照片后，会回调该方法，判断是否成功选择出图片，再启动图片解析检测
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled album, fall through without any toast.
        if (requestCode == RESULT_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
            //检测到选择照片
            try {
                // The whole picked image is decoded into a bitmap; a read failure is treated like
                // an image with no code.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                // Photo mode is set because this is a still picture, not a camera frame.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
                HmsScan[] res = ScanUtil.decodeWithBitmap(this, bitmap, options);
                //判断是否有扫码结果
                if (res != null && res.length > 0 && res[0] != null
                        && !TextUtils.isEmpty(res[0].getOriginalValue())) {
                    String result = res[0].getOriginalValue(); //码中内容
                    handleScanResult(result);
                } else {
                    // An empty string sends the no-code toast through handleScanResult.
                    handleScanResult("");
                }
            } catch (IOException e) {
                handleScanResult("");
            }
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.lib_qrcode_scan_login_ll_hms) {
            // 查看扫码登录教学视频
            playVideo(0);
        } else if (viewId == ViewIds.lib_qrcode_scan_sign_ll_hms) {
            // 查看扫码签章教学视频
            playVideo(1);
        } else if (viewId == ViewIds.lib_qrcode_scan_encrypt_ll_hms) {
            // 查看扫码加密教学视频
            playVideo(2);
        } else if (viewId == ViewIds.lib_qrcode_scan_decrypt_ll_hms) {
            // 查看扫码解密教学视频
            playVideo(3);
        } else {
            //do nothing
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The RemoteView is torn down after the superclass has destroyed the activity.
        qrcodeView.onDestroy();
        LOG.info(Module.QRCODE_SCAN, "qrcodeView.onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrcodeView.onPause();
        LOG.info(Module.QRCODE_SCAN, "qrcodeView.onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrcodeView.onResume();
        LOG.info(Module.QRCODE_SCAN, "qrcodeView.onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraStarted = true;
        qrcodeView.onStart();
        LOG.info(Module.QRCODE_SCAN, "qrcodeView.onStart");
        if (mBeepManager != null) {
            mBeepManager.updatePrefs();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This guards onStop against a camera view that never received onStart.
        if (cameraStarted) {
            qrcodeView.onStop();
            LOG.info(Module.QRCODE_SCAN, "qrcodeView.onStop");
        }
        if (mBeepManager != null) {
            // The beep resources are released on each stop; onStart calls updatePrefs again if the
            // page returns.
            mBeepManager.close();
        }
    }

    /**
     * 选择相册
     */
    public void selectPhoto() {
        // The call reports whether the album intent could be launched; on failure the user sees a
        // toast, and no result will arrive.
        boolean isOpenPhotoSuccess = IntentUtils.selectPhoto(this, RESULT_CODE_SELECT_IMAGE);
        if (isOpenPhotoSuccess) {
            LOG.info(Module.QRCODE_SCAN, "Open photo success");
        } else {
            LOG.warning(Module.QRCODE_SCAN, "Open photo failed");
            ToastUtils.showRawToast(ContextFactory.getContext(), "打开相册失败");
        }
    }
}
