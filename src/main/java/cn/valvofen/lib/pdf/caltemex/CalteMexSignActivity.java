/*
 * Lets the user draw a signature on a CalteMex DJContentView, or pick an image instead, and
 * reports the outcome as an EventBus DirectHandWrittenSignEvent carrying fromUUID. onCreate reads
 * the intent, finds the buttons, defers building the drawing view to the first pre-draw pass and
 * then attaches the click handlers. Saving exports the drawing as Base64 PNG, optionally rescales
 * it, writes it to the downloader directory and uploads it through OSSManager, while picking goes
 * through PhotoManager. Both paths end in handleFileUploadComplete, which posts a success event
 * and finishes. Any other call to finish posts a cancel event instead.
 */
package cn.valvofen.lib.pdf.caltemex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.pdf.downloader.Downloader;
import cn.valvofen.lib.pdf.model.DirectHandWrittenSignEvent;
import cn.valvofen.lib.pdf.model.DirectHandwrittenSignInfo;
import cn.valvofen.lib.photo.core.IPhotoCallback;
import cn.valvofen.lib.photo.core.PhotoManager;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;

import com.caltemex.showpdf.DJContentView;

import res.AnimRes;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 签名页面
 *
 */
public class CalteMexSignActivity extends FragmentActivity implements View.OnClickListener, FileUploadCallback, IPhotoCallback {
    /**
     * 默认画笔颜色
     */
    private static final int DEFAULT_PEN_COLOR = Color.BLACK;

    /**
     * 默认字体大小
     */
    private static final int DEFAULT_FONT_SIZE = 150;

    /**
     * Stays true until the pre-draw listener first runs, where it is cleared so the drawing view
     * is built once even though the listener stays registered.
     */
    private boolean isSignListener;

    // 返回按钮
    protected TextView libPdfSignBackTv;

    // 保存按钮
    protected TextView libPdfSignSaveTv;

    // 重写按钮
    protected TextView libPdfSignRewriteTv;

    // 选择按钮
    protected TextView libPdfSignSelectTv;

    /**
     * CalteMex 签字控件
     */
    private DJContentView contentView;

    /**
     * 签字信息
     */
    private DirectHandwrittenSignInfo signInfo;

    /**
     * 透传字段
     */
    private long fromUUID;

    /**
     * 是否已发送签字成功事件
     */
    private boolean signDelegateExecuted;

    /**
     * Replaced on each upload and given this activity as its callback.
     */
    private OSSManager uploadApi;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * Null until the select button is tapped; kept so onActivityResult can forward the picker's
     * result to it.
     */
    private PhotoManager photoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(LayoutRes.lib_pdf_sign);

        DevicesUtils.setStatusbarWhiteBkg(this);

        // Order matters: fromUUID and signInfo must be read before initDJContentView logs fromUUID
        // and its listener reads signInfo, and the buttons must be found before setListener
        // attaches handlers.
        handleIntent();
        initView();
        initDJContentView();
        setListener();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        libPdfSignBackTv.setOnClickListener(this);
        libPdfSignSaveTv.setOnClickListener(this);
        libPdfSignRewriteTv.setOnClickListener(this);
        libPdfSignSelectTv.setOnClickListener(this);
    }

    /**
     * 初始化DJContentView
     */
    private void initDJContentView() {
        // 签字控件只在首次绘制前创建一次
        isSignListener = true;

        int appWidth = DevicesUtils.getAppWidth(this);
        int appHeight = DevicesUtils.getAppHeight(this);
        // The drawing area is the app width less dip2px(120) and the app height less twice
        // dip2px(16); for example, an app area of 2000 by 1200 where dip2px gives 360 and 48
        // yields 1640 by 1104.
        final int signViewWith = appWidth - DevicesUtils.dip2px(this, 120);
        final int signViewHeight = appHeight - 2 * DevicesUtils.dip2px(this, 16);

        LOG.info(Module.PDF, "initDJContentView, fromUUID = %s, signViewWith = %s, signViewHeight = %s", fromUUID, signViewWith, signViewHeight);

        FrameLayout signContainerFl = findViewById(ViewIds.lib_pdf_sign_container_fl);

        // 添加签字模块
        signContainerFl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Only the first pre-draw pass, when the container has been laid out, builds the
                // view; every later pass skips straight to returning true.
                if (isSignListener) {
                    isSignListener = false;
                    // 签字区域背景图
                    Bitmap bkgBmp = ImageUtils.drawableToBitmap(getResources().getDrawable(DrawableIds.lib_pdf_sign_bkg2), signViewWith, signViewHeight);
                    contentView = new DJContentView(CalteMexSignActivity.this, true, signViewWith, signViewHeight, 0, true, bkgBmp);

                    // DJContentView登陆
                    int retValue = contentView.login("HWSEALDEMO", 4, "");
                    // The login result is only logged, and setup continues whatever it returns.
                    // The pen width set next is a third of signInfo's font size, so a size of 150
                    // gives 50.
                    LOG.info(Module.PDF, "CalteMex login, fromUUID = %s, result = %s", fromUUID, retValue);

                    // 设置签名的画笔初始大小
                    contentView.setPenAttr(signInfo.getFontSize() / 3, DEFAULT_PEN_COLOR);
                    // 圆角
                    signContainerFl.setOutlineProvider(new TextureVideoViewOutlineProvider(60.0F));
                    // Clipping to the rounded outline makes the container and the drawing view
                    // inside it follow the 60-pixel corner radius.
                    signContainerFl.setClipToOutline(true);
                    // 签字区域实例加载至模块
                    signContainerFl.addView(contentView);
                }
                // Returning true lets every frame, including the first, draw normally.
                return true;
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        libPdfSignBackTv = findViewById(ViewIds.lib_pdf_sign_back_tv);
        libPdfSignSaveTv = findViewById(ViewIds.lib_pdf_sign_save_tv);
        libPdfSignRewriteTv = findViewById(ViewIds.lib_pdf_sign_rewrite_tv);
        libPdfSignSelectTv = findViewById(ViewIds.lib_pdf_sign_select_tv);
    }

    /**
     * 获取数据
     */
    private void handleIntent() {
        // Defaults to -1 when absent and is carried unchanged into every
        // DirectHandWrittenSignEvent posted here.
        fromUUID = getIntent().getLongExtra("fromUUID", -1);
        // signInfo is required: the pre-draw setup, save, select and upload paths all dereference
        // it without a null check.
        signInfo = getIntent().getParcelableExtra("signInfo");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        int viewId = v.getId();
        if (viewId == ViewIds.lib_pdf_sign_back_tv) {
            // 返回按钮
            clickBackBtn();
        } else if (viewId == ViewIds.lib_pdf_sign_save_tv) {
            // 保存按钮
            clickSaveBtn();
        } else if (viewId == ViewIds.lib_pdf_sign_rewrite_tv) {
            // 重写按钮
            clickReWriteBtn();
        } else if (viewId == ViewIds.lib_pdf_sign_select_tv) {
            // 选择按钮
            clickSelectBtn();
        }
    }

    /**
     * 点击返回按钮
     */
    private void clickBackBtn() {
        // Goes through the overridden finish, so backing out posts the cancel event.
        finish();
    }

    /**
     * 点击重写按钮
     */
    private void clickReWriteBtn() {
        // contentView stays null until the first pre-draw pass, so rewrite, save and onDestroy
        // each check it first.
        if (contentView != null) {
            // 清除画布
            contentView.undoAll(true);
        }
    }

    /**
     * 点击保存按钮
     */
    private void clickSaveBtn() {
        if (contentView != null) {
            try {
                // An empty export is treated as an unsigned canvas and answered with a toast
                // asking the user to sign first.
                String imgString = contentView.getNoPicPngBase64(false);
                LOG.info(Module.PDF, "clickSaveBtn, fromUUID = %s", fromUUID);
                if (StringUtils.isNotEmpty(imgString)) {
                    // The decoded bitmap is rescaled only when both output dimensions in signInfo
                    // are positive; otherwise it keeps the drawing area's size, such as 1640 by
                    // 1104 in the example above.
                    Bitmap signatureBitmap = ImageUtils.directBase64String2Bitmap(imgString);
                    // 若签字宽度和高度都大于0则进行缩放
                    if (signInfo.getOutputHeight() > 0 && signInfo.getOutputWidth() > 0) {
                        LOG.info(Module.PDF, "clickSaveBtn scaleBitmap");
                        signatureBitmap = scaleBitmap(signatureBitmap, signInfo.getOutputWidth(), signInfo.getOutputHeight());
                    } else {
                        LOG.info(Module.PDF, "clickSaveBtn scaleBitmap  111111");
                    }
                    // A null bitmap is reported with a toast, and nothing is saved or uploaded.
                    if (signatureBitmap != null) {
                        // The file is named by the current time in milliseconds inside the
                        // downloader directory.
                        File outputFile = new File(Downloader.getDirFile(), System.currentTimeMillis() + ".png");
                        String savePath = outputFile.getAbsolutePath();
                        ImageUtils.saveImage(savePath, signatureBitmap, 90, Bitmap.CompressFormat.PNG);
                        LOG.info(Module.PDF, "clickSaveBtn, saveImage, fromUUID = %s, savePath = %s", fromUUID, savePath);

                        // 上传图片
                        uploadFile(savePath);
                    } else {
                        ToastUtils.showRawToast(ContextFactory.getContext(), "Base64转换为Bitmap失败");
                    }

                } else {
                    ToastUtils.showRawToast(ContextFactory.getContext(), "请先签字后再点保存");
                }


            } catch (Exception e) {
                // Any exception thrown in the steps above is logged and shown in a toast, and the
                // page stays open.
                LOG.warning(Module.PDF, e, "clickSaveBtn, fromUUID = %s, errorMsg = %s", fromUUID, e.getMessage());
                ToastUtils.showRawToast(ContextFactory.getContext(), String.format("保存发生异常 [%s]", e.getMessage()));
            }
        }
    }

    /**
     * 点击选择按钮
     */
    private void clickSelectBtn() {
        // The picker takes its settings from signInfo plus fixed arguments and reports back
        // through onSelectPictureComplete; the result reaches it only because onActivityResult
        // forwards to this field.
        photoManager = new PhotoManager(EnumResourceType.fromValue(signInfo.getResourceType()), EnumOwnerType.fromValue(signInfo.getOwnerType()), signInfo.getUserId(), signInfo.getCompanyId(), signInfo.getBusinessType(), 1.30f, false, false, this);
        // 选择签字
        photoManager.selectPhoto(this);
    }

    /**
     * 上传图片
     *
     * @param savePath 保存路径
     */
    private void uploadFile(String savePath) {
        File saveFile = new File(savePath);
        // Uploads only a file that exists and is non-empty; the loading overlay is shown here and
        // hidden in onFileUploadComplete.
        if (saveFile.exists() && saveFile.length() > 0) {
            // 显示进度条
            showLoading();

            // 上传签字文件
            UploadFile uploadFile = new UploadFile(signInfo.getCompanyId(), signInfo.getBusinessType(), EnumOwnerType.fromValue(signInfo.getOwnerType()), EnumResourceType.fromValue(signInfo.getResourceType()), true, savePath, false);
            uploadFile.setExtension(".png");
            uploadApi = new OSSManager(ContextFactory.getContext(), signInfo.getUserId(), this);
            // The outcome is delivered to onFileUploadComplete.
            uploadApi.upload(uploadFile);
        } else {
            LOG.warning(Module.PDF, "Save sign file failed, fromUUID = %s, savePath: %s", fromUUID, saveFile);
            errorMsg = "保存签名文件失败";
            ToastUtils.showRawToast(this, "保存签名文件失败");

        }

    }

    @Override
    public void onFileUploadProgress(UploadFile uploadFile, float progress) {

    }

    @Override
    public void onFileUploadComplete(boolean success, UploadFile uploadFile) {
        dismissLoading();

        // Success is judged by a non-empty file URL, not by the success flag; on failure the page
        // stays open so the user can try again.
        if (StringUtils.isNotEmpty(uploadFile.getFileUrl())) {
            handleFileUploadComplete(uploadFile);
        } else {
            LOG.warning(Module.PHOTO, "File Upload failed, fromUUID = %s, savePath = %s", fromUUID, uploadFile.getSrcFilePath());
            errorMsg = "上传文件失败";
            ToastUtils.showRawToast(this, "上传文件失败");
        }
    }

    @Override
    public void onSelectPictureComplete(boolean success, String errorMsg, UploadFile uploadFile) {
        if (success) {
            // A picked image is handled like a finished upload, so its URL goes out in the same
            // success event.
            handleFileUploadComplete(uploadFile);
        } else {
            LOG.warning(Module.PHOTO, "File Upload failed, fromUUID = %s, uploadFile = %s, errorMsg = %s", fromUUID, uploadFile, errorMsg);
            this.errorMsg = String.format("上传文件失败 [%s]", errorMsg);
            ToastUtils.showRawToast(this, errorMsg);
        }
    }

    @Override
    public void onSelectPictureAndTransformToPDFComplete(boolean success, String errorMsg, UploadFile uploadFile) {

    }

    private void handleFileUploadComplete(UploadFile uploadFile) {
        LOG.info(Module.PHOTO, "File Upload success, fromUUID = %s, newUrl = %s, savePath = %s", fromUUID, uploadFile.getFileUrl(), uploadFile.getSrcFilePath());
        // Must be set before finish, so the overridden finish does not also post a cancel event
        // for the same fromUUID.
        signDelegateExecuted = true;
        // The event carries fromUUID, true, an empty message and the uploaded file's URL.
        EventBus.getDefault().post(new DirectHandWrittenSignEvent(fromUUID, true, "", uploadFile.getFileUrl()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.lib_widget_push_right_in, AnimRes.lib_widget_push_right_out);

        // Any finish that has not gone through handleFileUploadComplete posts a cancel event with
        // a null URL.
        if (!signDelegateExecuted) {
            EventBus.getDefault().post(new DirectHandWrittenSignEvent(fromUUID, false, "用户取消", null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results only once the select button has created photoManager; the base class
        // has already seen the result.
        if (photoManager != null) {
            photoManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示等待
     */
    protected void showLoading() {
        findViewById(ViewIds.lib_pdf_sign_loading_fl).setVisibility(View.VISIBLE);
    }

    /**
     * 取消等待
     */
    protected void dismissLoading() {
        findViewById(ViewIds.lib_pdf_sign_loading_fl).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the signing control only if the pre-draw pass created it.
        if (contentView != null) {
            contentView.saveFile("");
            contentView.disposeResource();
        }
    }

    /**
     * 缩放图像
     *
     * @param bitmap 原始图片
     * @param width  输出宽度(像素)
     * @param height 输出高度(像素)
     * @return 缩放后的图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // 获得图片大小
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        LOG.info(Module.PDF, "scaleBitmap, saveImage, width = %s, height = %s", bitmapWidth, bitmapHeight);
        // 计算缩放比例
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the output takes the target's shape: 1640 by 1104
        // scaled to 410 by 276 uses 0.25 on both axes, while a target of 410 by 552 uses 0.25 and
        // 0.5 and stretches the height.
        matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);
        // The whole source, from 0,0, is drawn through the matrix with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Gives a view a rounded-rectangle outline with a fixed corner radius in pixels; the signing
     * container uses it with clipping.
     */
    public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
        private float mRadius;

        public TextureVideoViewOutlineProvider(float radius) {
            this.mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // The outline's size comes from the view's globally visible rectangle, placed at the
            // view's own top-left, so a partly hidden view gets an outline only as large as its
            // visible part.
            view.getGlobalVisibleRect(rect);
            // 将控件轮廓设为圆角矩形
            outline.setRoundRect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0,
                    mRadius);
        }
    }
}
