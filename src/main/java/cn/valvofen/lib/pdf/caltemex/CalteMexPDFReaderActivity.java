/*
 * Displays a PDF and, when a HandwrittenSignInfo is supplied, captures a handwritten signature,
 * pastes it into the document, saves a signed copy and uploads it. onCreate reads the intent
 * extras first and then builds the views; the main CalteMex view is only created on the
 * container's first pre-draw. The file is opened by whichever comes second: the pre-draw listener
 * or the download callback, because each one opens the file only when both contentView and pdfFile
 * are set. The confirm button runs getNodes, pasteNodesEx, saveFile and uploadFile; OSSManager
 * then calls onFileUploadComplete, which posts a success PDFUploadEvent and finishes. Any other
 * finish posts a cancel event instead. Subclasses extend the screen through the protected hooks
 * and prompt setters.
 */
package cn.valvofen.lib.pdf.caltemex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.pdf.downloader.Downloader;
import cn.valvofen.lib.pdf.downloader.DownloaderCallback;
import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.pdf.model.HandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.pdf.model.PDFUploadEvent;
import cn.valvofen.lib.pdf.util.PdfUtil;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.event.BackletterClickEvent;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.widget.dialog.AlertDialog;
import cn.valvofen.lib.widget.errorview.ErrorView;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

import com.caltemex.showpdf.DJContentView;

import res.AnimRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * PDF查看签名界面
 */
public class CalteMexPDFReaderActivity extends FragmentActivity implements FileUploadCallback {
    /**
     * The pen width is set separately in initSignContentView, as a third of signInfo's font size.
     */
    private static final int DEFAULT_PEN_COLOR = Color.BLACK;

    /**
     * 调用方标识
     */
    private long fromUUID;

    /**
     * 标题
     */
    private String title;

    /**
     * pdf的url
     */
    private String url;

    /**
     * 签名信息
     */
    private HandwrittenSignInfo signInfo;

    /**
     * 分享信息
     */
    private PDFShareInfo shareInfo;
    /**
     * pdf内容视图
     */
    private DJContentView contentView;

    /**
     * 签名信息视图
     */
    private DJContentView signContentView;

    /**
     * 加密秘钥
     */
    private String encryptKey;
    /**
     * 加密算法
     */
    private EnumSymmetricEncryptAlgorithm encryptAlgorithm;

    /**
     * 错误界面
     */
    private ErrorView errorView;


    /**
     * pdf查看界面
     */
    private FrameLayout containerFL;


    /**
     * A new manager is created for each upload in uploadFile, with this activity as its
     * FileUploadCallback.
     */
    private OSSManager uploadApi;

    /**
     * 错误内容
     */
    private String errorMsg;

    /**
     * 是否委托执行
     */
    private boolean signDelegateExecuted;

    /**
     * 本地缓存的pdf文件路径
     */
    private String pdfFile;

    /**
     * Captured when the activity is constructed; showShareAlert reports whole minutes since then.
     */
    final long startTime = System.currentTimeMillis();

    /**
     * 初始化点聚PDF显示控件
     */
    private void initDJContentView() {
        // The flag is set before the listener is registered. onPreDraw runs on every frame and the
        // listener is never removed, so the flag limits the body to one run; returning true lets
        // each draw go ahead.
        isListener = true;
        containerFL = findViewById(ViewIds.lib_pdf_reader_container_fl);
        ViewTreeObserver tvo = containerFL.getViewTreeObserver();
        tvo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isListener) {
                    isListener = false;

                    // contentView stays null until this first pre-draw, so openFile called earlier
                    // does nothing.
                    contentView = new DJContentView(CalteMexPDFReaderActivity.this);
                    // pdfFile is already set if url was a local path or the download finished
                    // first; otherwise PDFDownloaderCallback opens the file later.
                    if (StringUtils.isNotEmpty(pdfFile)) {
                        openFile();
                    }
                    containerFL.addView(contentView);
                }
                return true;
            }
        });
    }

    private boolean isListener;
    private boolean isSignListener;

    /**
     * 初始化加载pdf错误界面
     */
    private void initErrorView() {
        // The error view starts hidden. Its retry click calls loadPDF again, which hides the view
        // before starting another attempt.
        errorView = new ErrorView(this);
        errorView.setText("加载失败请重试");
        errorView.setVisibility(View.GONE);
        errorView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPDF();
            }
        });
        ViewGroup containerFL = findViewById(ViewIds.lib_pdf_reader_other_fl);
        containerFL.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        INavigationBar navigationBar = NavigationBarComponent.getViewFactory().newNavigationBar(this);
        ViewGroup containerFL = findViewById(ViewIds.lib_pdf_reader_navbar_fl);
        containerFL.addView(navigationBar.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        NavigationBarBinder.applyStyle(this, navigationBar, NavigationBarComponent.getViewFactory().getDefaultStyle());

        navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish also posts the cancel PDFUploadEvent unless an upload has succeeded.
                finish();
            }
        });
        if (StringUtils.isEmpty(title)) {
            title = "PDF浏览器";
        }
        navigationBar.getTitleView().setText(title);

        initNavBarRightButton4Share(navigationBar);
        initNavBarRightButton(navigationBar);
    }

    private void initNavBarRightButton4Share(INavigationBar navigationBar) {
        if (shareInfo != null) {
            // Texts longer than 4 characters widen both nav buttons to 120. For example, "Share"
            // (5 characters) triggers it, while a 2-character label does not.
            if (StringUtils.isNotEmpty(shareInfo.getNavRightBtnText()) && shareInfo.getNavRightBtnText().length() > 4) {
                navigationBar.getBackButton().setWidth(120);
                navigationBar.getRightButton().setWidth(120);
            }
            navigationBar.getRightButton().setText(shareInfo.getNavRightBtnText());
            navigationBar.getRightButton().setFontColor("#0F5BFF");
            navigationBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareAlert();
                }
            });
        }

    }

    /**
     * 是否显示第二个右按钮
     */
    protected void initNavBarRightButton(INavigationBar navigationBar) {

    }


    /**
     * Sizes the signature panel, creates the signature view on the first pre-draw and wires up its
     * buttons. Only called when signInfo is non-null.
     */
    private void initSignContentView() {
        final int appWidth = DevicesUtils.getAppWidth(this);
        View signRootView = findViewById(ViewIds.lib_pdf_reader_sign_root);
        ViewGroup.LayoutParams lp = signRootView.getLayoutParams();
        if (lp != null) {
            // Panel height is half the app width plus 49dp. For example, an app width of 1080
            // gives 540 px plus 49dp, which holds the appWidth by appWidth/2 signature view below.
            lp.height = appWidth / 2 + DevicesUtils.dip2px(this, 49);
            signRootView.setLayoutParams(lp);
        }

        isSignListener = true;
        final FrameLayout containerFL = findViewById(ViewIds.lib_pdf_reader_sign_container_fl);
        ViewTreeObserver tvo = containerFL.getViewTreeObserver();
        tvo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isSignListener) {
                    isSignListener = false;

                    Bitmap bit = ImageUtils.drawableToBitmap(getResources().getDrawable(DrawableIds.lib_pdf_sign_bkg));
                    signContentView = new DJContentView(CalteMexPDFReaderActivity.this, true, appWidth, appWidth / 2, 0, true, bit);
                    // The login result is only logged; setup continues whatever the result.
                    int result = signContentView.login("HWSEALDEMO", 4, "");
                    LOG.info(Module.PDF, "CalteMex login result: %s", result);

                    // For example, a font size of 30 gives a pen width of 10, drawn in
                    // DEFAULT_PEN_COLOR.
                    signContentView.setPenAttr(signInfo.getFontSize() / 3, DEFAULT_PEN_COLOR);
                    containerFL.addView(signContentView);
                }
                return true;
            }
        });
        // The panel becomes visible now, but the signature view inside it appears only after the
        // next pre-draw.
        signRootView.setVisibility(View.VISIBLE);

        // The buttons are bound before signContentView exists, so both handlers check for null and
        // do nothing if tapped too early.
        setListener4SignContentView();
    }

    /**
     * 设置手写签名界面的事件监听器
     */
    private void setListener4SignContentView() {
        findViewById(ViewIds.lib_pdf_reader_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signContentView != null) {
                    String sign_nodes = signContentView.getNodes();
                    // An empty node string, or one containing "errorcode", is treated as no
                    // signature.
                    if (StringUtils.isEmpty(sign_nodes) || sign_nodes.contains("errorcode")) {
                        ToastUtils.showRawToast(ContextFactory.getContext(), "请先签字后再点确定");
                    } else {
                        if (contentView != null) {
                            // The strokes are placed on signInfo's page at its x, y, width and
                            // height.
                            contentView.pasteNodesEx(sign_nodes, signInfo.getPage(), signInfo.getX(), signInfo.getY(), signInfo.getWidth(), signInfo.getHeight());
                            contentView.freshPDF();
                            contentView.setCurrAction(0x00000000);
                            // Each confirm writes a new file named by the current millis in the
                            // Downloader directory, so the file in pdfFile is not overwritten.
                            File file = new File(Downloader.getDirFile(), System.currentTimeMillis() + ".pdf");
                            String newPath = file.getAbsolutePath();
                            contentView.saveFile(newPath);
                            // saveFile's outcome is not checked here; uploadFile decides by
                            // whether the new file exists and is non-empty.
                            uploadFile(newPath);
                        }
                    }
                }
            }
        });

        findViewById(ViewIds.lib_pdf_reader_clean_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signContentView != null) {
                    // Clears every stroke drawn so far in the signature view.
                    signContentView.undoAll(true);
                }
            }
        });

    }

    /**
     * 加载pdf内容
     */
    private void loadPDF() {
        errorView.setVisibility(View.GONE);
        // An empty url shows the error view straight away. A url starting with "http" (which also
        // covers "https") is downloaded; anything else is taken as a local path.
        if (StringUtils.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                // The decrypting download is used only when both an algorithm and a non-empty key
                // are present; otherwise the file is downloaded as is.
                if (encryptAlgorithm != null && StringUtils.isNotEmpty(encryptKey)) {
                    Downloader.downloadFile(url, encryptKey, encryptAlgorithm, new PDFDownloaderCallback(CalteMexPDFReaderActivity.this));
                } else {
                    Downloader.downloadFile(url, new PDFDownloaderCallback(CalteMexPDFReaderActivity.this));
                }
            } else {
                // The file is not opened here. The pre-draw listener opens it once contentView
                // exists.
                pdfFile = url;
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static class with a WeakReference, so a pending download does not hold on to the activity;
     * results for a destroyed activity are dropped.
     */
    private static class PDFDownloaderCallback implements DownloaderCallback {
        private WeakReference<CalteMexPDFReaderActivity> weakActivity;

        public PDFDownloaderCallback(CalteMexPDFReaderActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public void onDownloadFileCompleted(boolean success, String errorMsg, File localFile, String errorTitle) {
            CalteMexPDFReaderActivity activity = weakActivity.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (success) {
                activity.pdfFile = localFile.getAbsolutePath();
                // If the download finishes before the first pre-draw, contentView is still null
                // and this call does nothing; the pre-draw listener then opens pdfFile.
                activity.openFile();
            } else {
                // A non-empty errorTitle replaces the heading; the description is always set from
                // errorMsg.
                if (StringUtils.isNotEmpty(errorTitle)) {
                    activity.errorView.setText(errorTitle);
                }
                activity.errorView.setDesc(errorMsg);
                activity.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openFile() {
        if (contentView != null) {
            // The directory path ends in "/". It is passed to the view only when PdfUtil reports
            // the font file exists; otherwise a warning is logged and the view's default fonts are
            // used.
            String fontDir = PdfUtil.getCustomFontDirFile().getAbsolutePath() + "/";
            if (PdfUtil.isFontFileExist()) {
                LOG.info(Module.PDF, "Set font path, fontPath: [%s]", fontDir);
                contentView.setValue("SET_FONTFILES_PATH", fontDir);
            } else {
                LOG.warning(Module.PDF, "Can not set font path, font file is not existed , fontPath: [%s]", fontDir);
            }
            contentView.openFile(pdfFile);
        }
    }

    protected void dismissLoading() {
        findViewById(ViewIds.lib_pdf_reader_loading_fl).setVisibility(View.GONE);
    }

    /**
     * Returns the downloaded or local source file, not the signed copy, and showShareAlert shares
     * this path. Subclasses may override it.
     */
    protected String getSaveFile() {
        return pdfFile;
    }

    protected void showLoading() {
        findViewById(ViewIds.lib_pdf_reader_loading_fl).setVisibility(View.VISIBLE);
    }

    /**
     * 处理请求数据
     */
    protected void handleIntent() {
        // A missing fromUUID extra gives 0, and that value is carried in every PDFUploadEvent.
        fromUUID = getIntent().getLongExtra("fromUUID", 0);
        title = getIntent().getStringExtra("title");
        // 文件下载地址或文件在本地的存储路径
        url = getIntent().getStringExtra("url");
        encryptKey = getIntent().getStringExtra("encryptKey");
        // A missing algorithm extra reaches fromValue as 0. loadPDF falls back to the plain
        // download when the result is null or the key is empty.
        encryptAlgorithm = EnumSymmetricEncryptAlgorithm.fromValue(getIntent().getIntExtra("encryptAlgorithm", 0));
        signInfo = getIntent().getParcelableExtra("signInfo");
        shareInfo = getIntent().getParcelableExtra("shareInfo");
        // 不在日志中输出秘钥明文
        LOG.info(Module.PDF, "intent parameter, title: [%s], url: [%s], encryptKey: [%s], encryptAlgorithm: [%s], signInfo: [%s], shareInfo: [%s]", title, url, encryptKey != null ? "***" : null, encryptAlgorithm, signInfo, shareInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DevicesUtils.setStatusbarWhiteBkg(this);

        setContentView(LayoutRes.lib_pdf_reader);
        // Must run before the init calls, because initNavBar reads title and shareInfo and the
        // sign setup reads signInfo.
        handleIntent();
        initNavBar();
        // The error view must exist before loadPDF, which shows or hides it.
        initErrorView();
        initBottomView(findViewById(ViewIds.lib_pdf_reader_bottom_fl));

        initDJContentView();

        loadPDF();

        // Without signInfo the screen is read-only and no signature panel is set up.
        if (signInfo != null) {
            initSignContentView();
        }

    }

    /**
     * 初始化底部视图
     */
    protected void initBottomView(FrameLayout bottomFL) {
        //供子类继承使用
    }

    @Override
    protected void onDestroy() {
        // Both CalteMex views are released and nulled before super.onDestroy, so later callbacks see
        // null.
        if (contentView != null) {
            contentView.saveFile("");
            contentView.disposeResource();
            contentView = null;
        }
        if (signContentView != null) {
            signContentView.saveFile("");
            signContentView.disposeResource();
            signContentView = null;
        }

        super.onDestroy();
    }

    /**
     * A file upload progress
     *
     * @param file     upload file object
     * @param progress upload progress
     */
    @Override
    public void onFileUploadProgress(UploadFile file, float progress) {
    }

    /**
     * A file upload completion
     *
     * @param uploadComplete upload completion flag
     * @param file           upload complete file object
     */
    @Override
    public void onFileUploadComplete(boolean uploadComplete, UploadFile file) {
        // Success is decided by a non-empty file URL; the uploadComplete flag is not consulted.
        dismissLoading();
        if (StringUtils.isNotEmpty(file.getFileUrl())) {
            LOG.info(Module.PHOTO, "File Upload success, sourceUrl: %s, newUrl: %s, savePath: %s", url, file.getFileUrl(), file.getSrcFilePath());
            // Set before finish so that finish skips the cancel event. The success event carries
            // fromUUID and the uploaded URL.
            signDelegateExecuted = true;
            EventBus.getDefault().post(new PDFUploadEvent(fromUUID, true, "", file.getFileUrl()));
            finish();
        } else {
            LOG.warning(Module.PHOTO, "File Upload failed, sourceUrl: %s, savePath", url, file.getSrcFilePath());
            // On failure the screen stays open, so the user can press confirm again and start a
            // new save and upload.
            errorMsg = "上传文件失败";
            ToastUtils.showRawToast(CalteMexPDFReaderActivity.this, errorMsg);
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(String filePath) {
        File file = new File(filePath);
        // Guards against a missing or zero-length save before the loading view is shown.
        if (file.exists() && file.length() > 0) {
            showLoading();

            // Owner and resource types are converted from signInfo's int codes with fromValue; the
            // extension is forced to ".pdf".
            UploadFile uploadFile = new UploadFile(signInfo.getCompanyId(), signInfo.getBusinessType(),
                    EnumOwnerType.fromValue(signInfo.getOwnerType()), EnumResourceType.fromValue(signInfo.getResourceType()),
                    false, filePath, false);
            uploadFile.setExtension(".pdf");

            // The manager is created with signInfo's user id and this activity as the callback
            // that receives the progress and completion calls.
            uploadApi = new OSSManager(ContextFactory.getContext(), signInfo.getUserId(), this);
            uploadApi.upload(uploadFile);
        } else {
            LOG.warning(Module.PDF, "Save sign file failed, sourceUrl: %s, savePath: %s", url, file);
            errorMsg = "保存签名文件失败";
            ToastUtils.showRawToast(CalteMexPDFReaderActivity.this, errorMsg);
        }
    }

    /**
     * 退出时的回调
     */
    @Override
    public void finish() {
        // Runs on every exit, including the back button. The cancel event is posted only when no
        // upload has succeeded, so each exit yields exactly one of the two events.
        super.finish();
        overridePendingTransition(AnimRes.lib_widget_push_right_in, AnimRes.lib_widget_push_right_out);
        if (!signDelegateExecuted) {
            EventBus.getDefault().post(new PDFUploadEvent(fromUUID, false, "用户取消", null));
        }
    }


    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * exception is not caught here.
     */
    protected void setPromptColor(String textColor, String bkgColor) {
        TextView textView = findViewById(ViewIds.lib_pdf_reader_prompt_tv);
        if (textView != null) {
            textView.setBackgroundColor(Color.parseColor(textColor));
            textView.setTextColor(Color.parseColor(bkgColor));
        }
    }

    /**
     * Does nothing if the layout has no prompt view; otherwise sets the text and makes the view
     * visible.
     */
    protected void setPromptText(String text) {
        TextView textView = findViewById(ViewIds.lib_pdf_reader_prompt_tv);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void showShareAlert() {
        // Whole minutes by integer division. For example, 150000 ms gives 2. The event is posted
        // before the dialog is built.
        long mins = (System.currentTimeMillis() - startTime) / 60000;
        EventBus.getDefault().post(new BackletterClickEvent("发送保函", mins));

        SimpleDialogFragment fragment = AlertDialog.newDialog(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getConfirmButton(), shareInfo.getCancelButton(),
                new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String buttonText, int buttonIndex, Object extra) {
                        // Only button index 1 starts the share; any other index does nothing here.
                        if (buttonIndex == 1) {
                            String path = getSaveFile();
                            if (StringUtils.isNotEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    String date = DateTimeUtils.getDate3(System.currentTimeMillis());
                                    // The name is businessType_date and is only used by the WeChat
                                    // branch.
                                    String fileName = String.format("%s_%s", shareInfo.getBusinessType(), date);
                                    // When isSaveToFileApp is true the file goes to the system
                                    // chooser; otherwise it goes to WeChat.
                                    if (shareInfo.isSaveToFileApp()) {
                                        CalteMexPDFReaderActivity.this.shareFileWithOtherApps(file, "application/pdf", CalteMexPDFReaderActivity.this);
                                    } else {
                                        WeChatManager.shareFileToFriend(ContextFactory.getContext(), fileName, path, "pdf");
                                    }
                                } else {
                                    ToastUtils.showRawToast(ContextFactory.getContext(), "本地文件不存在");
                                }
                            } else {
                                ToastUtils.showRawToast(ContextFactory.getContext(), "下载文件失败，请重试");
                            }
                        }
                    }
                });

        // showAllowingStateLoss allows showing after the state has been saved, and any exception
        // is printed rather than allowed to crash the screen.
        if (!isFinishing()) {
            try {
                fragment.showAllowingStateLoss(getSupportFragmentManager(), "alertDialog_share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过其他APP打开文件
     */
    public void shareFileWithOtherApps(File file, String type, Context context) {
        // The authority package name plus ".fileprovider" must match a FileProvider declared by
        // the app. The read grant lets the chosen app open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName()
                + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "选择一个应用打开"));

    }

}
