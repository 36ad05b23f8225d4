/*
 * Shows a remote PDF. It downloads the file from the intent's URL into the app files directory,
 * then renders it in PDFView. If the download fails, an error view appears, and tapping it
 * retries. When share info is passed, a navigation bar button opens a confirm dialog. The dialog
 * either hands the downloaded file to another app through a FileProvider chooser or sends it to
 * WeChat. onCreate reads the intent before building the bar and error view, because the bar needs
 * title and shareInfo and loadPDF needs errorView.
 */
package cn.valvofen.lib.pdf.bxpdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import res.AnimRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.pdf.downloader.DownloaderCallback;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.encry.MD5Utils;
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

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Map;

public class BXPdfViewerActivity extends AppCompatActivity {
    private ErrorView errorView;
    private PDFView pdfView;
    private String url = "";
    private String title = "";

    /**
     * Target of the latest download, replaced on each loadPDF call, and the file the share dialog
     * checks and sends.
     */
    private File pdfFile;
    private PDFShareInfo shareInfo;

    /**
     * The result is reported only through the callback. Success needs both a successful response
     * and an existing save file, so a reported success with no file still counts as failure.
     */
    private void downloadFile(String url, File saveFile, DownloaderCallback callback) {
        LOG.info(Module.DOWNLOADER, "PdfViewerActivity Start download file, url: [%s], saveFile: [%s]",
                url, saveFile);

        Net.Builder builder = new Net.Builder();
        builder.url(url)
                .requestType(NetRequestType.HttpsGet)
                .requestModel(NetRequestModel.DownloadFile)
                .saveFile(saveFile)
                .enableStrongCallbak(true)
                .callback(new NetFileCallback() {
                    @Override
                    public void onWillStart(Net net) {

                    }

                    @Override
                    public boolean paramsForApi(Net net, Map<String, String> map) {
                        return true;
                    }

                    @Override
                    public void onProgess(long curProgress, long totalProgress) {

                    }

                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        String errorMessage = null;
                        boolean isDownloadSuccess = true;
                        if (response.isSuccess() && saveFile.exists()) {
                            LOG.info(Module.DOWNLOADER, "PdfViewerActivity Download file success, url: [%s], saveFile: [%s], contentLength: [%s]",
                                    url, saveFile, response.getContentLength());
                        } else {
                            LOG.warning(Module.DOWNLOADER, "PdfViewerActivity Download file fail, url: [%s], saveFile: [%s], contentLength: [%s]",
                                    url, saveFile, response.getContentLength());
                            isDownloadSuccess = false;
                            // The user-facing message for a failed download, shown in place of the
                            // error view's default text.
                            errorMessage = "文件下载失败";
                        }

                        // A null callback makes the download fire-and-forget apart from logging.
                        if (callback != null) {
                            callback.onDownloadFileCompleted(isDownloadSuccess, url, saveFile, errorMessage);
                        }
                    }
                });
        builder.build().sendRequest();
    }

    /**
     * The error view starts hidden and fills the error container. Its click calls loadPDF again,
     * which hides it and downloads to a fresh file name.
     */
    private void initErrorView() {
        errorView = new ErrorView(this);
        errorView.setText("加载失败请重试");
        errorView.setVisibility(View.GONE);
        errorView.setClickListener(v -> loadPDF());
        ViewGroup errorLayout = this.findViewById(ViewIds.error_fl);
        errorLayout.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void initNavBar() {
        INavigationBar navigationBar = NavigationBarComponent.getViewFactory().newNavigationBar(this);
        ViewGroup navBarLayout = this.findViewById(ViewIds.lib_pdf_viewer_navbar_fl);
        navBarLayout.addView(navigationBar.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));

        NavigationBarBinder.applyStyle(this, navigationBar, NavigationBarComponent.getViewFactory().getDefaultStyle());
        navigationBar.getBackButton().setOnClickListener(v -> finish());

        // A missing or empty title extra falls back to a fixed default title.
        if (StringUtils.isEmpty(title)) {
            title = "PDF浏览器";
        }

        navigationBar.getTitleView().setText(title);
        initNavBarRightButton4Share(navigationBar);
    }

    /**
     * Adds the share button only when share info was passed. A label longer than four characters
     * widens both the back and right buttons to 120, so the title stays centred; a five-character
     * label triggers it, four does not.
     */
    private void initNavBarRightButton4Share(INavigationBar navigationBar) {
        if (shareInfo == null) {
            return;
        }

        int buttonWidth = 120;
        if (StringUtils.isNotEmpty(shareInfo.getNavRightBtnText())
                && shareInfo.getNavRightBtnText().length() > 4) {
            // 按钮可以放大
            navigationBar.getBackButton().setWidth(buttonWidth);
            navigationBar.getRightButton().setWidth(buttonWidth);
        }
        navigationBar.getRightButton().setText(shareInfo.getNavRightBtnText());
        navigationBar.getRightButton().setFontColor("#0F5BFF");
        navigationBar.getRightButton().setOnClickListener(v -> {
            showShareAlert();
        });
    }

    /**
     * The file name is the MD5 of the URL, an underscore and the current millis, so each retry
     * writes a new file. The %S conversion uppercases its argument, but millis are all digits, so
     * they stay unchanged.
     */
    private void loadPDF() {
        errorView.setVisibility(View.GONE);
        File saveFolder = getFilesDir();
        pdfFile = new File(saveFolder, String.format("%s_%S", MD5Utils.md5(url), System.currentTimeMillis()));

        // An empty URL skips the download and shows the error view with its current text.
        if (StringUtils.isNotEmpty(url)) {
            downloadFile(url, pdfFile, new DownloaderCallback() {
                @Override
                public void onDownloadFileCompleted(boolean isSuccess, String downloadUrl, File saveFile, String error) {
                    if (isSuccess) {
                        // Rendering is posted to the UI thread because PDFView must be touched
                        // there.
                        runOnUiThread(() -> showPdf(saveFile));
                    } else {
                        if (StringUtils.isNotEmpty(error)) {
                            errorView.setText(error);
                        }

                        // The failed URL is shown as the error description.
                        errorView.setDesc(downloadUrl);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the local file with vertical page scrolling, swipe and double tap enabled.
     */
    private void showPdf(File pdfFile) {
        // 加载pdf
        pdfView.fromFile(pdfFile)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .load();
    }

    /**
     * Only clickedIndex 1 acts; any other index closes the dialog with no action. isSaveToFileApp
     * picks between the system app chooser and WeChat. The name built from business type and date
     * is used only for WeChat.
     */
    private void showShareAlert() {
        SimpleDialogFragment dialogFragment = AlertDialog.newDialog(shareInfo.getTitle(),
                shareInfo.getContent(),
                shareInfo.getConfirmButton(),
                shareInfo.getCancelButton(), new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int clickedIndex, Object extraData) {
                        if (clickedIndex == 1) {
                            // The file is missing while a download is pending or after it failed,
                            // so a toast is shown instead.
                            if (pdfFile.exists()) {
                                String dataStr = DateTimeUtils.getDate3(System.currentTimeMillis());
                                String fileName = String.format("%s_%s", shareInfo.getBusinessType(), dataStr);
                                if (shareInfo.isSaveToFileApp()) {
                                    shareFileWithOtherApps(pdfFile, "application/pdf", BXPdfViewerActivity.this);
                                } else {
                                    WeChatManager.shareFileToFriend(ContextFactory.getContext(),
                                            fileName,
                                            pdfFile.getAbsolutePath(),
                                            "pdf");
                                }
                            } else {
                                ToastUtils.showRawToast(ContextFactory.getContext(), "本地文件不存在");
                            }
                        }
                    }
                });

        // The dialog is not shown while the activity is finishing. Exceptions from showing are
        // caught and printed, so the screen stays open.
        if (!isFinishing()) {
            try {
                dialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "pdf_viewer_alertDialog_share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the slide-out animation on every finish, including the navigation bar back button.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(AnimRes.lib_widget_push_right_in, AnimRes.lib_widget_push_right_out);
    }

    /**
     * The extra keys match those BXPdf puts. A missing extra yields null, which replaces the
     * empty-string defaults.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        shareInfo = intent.getParcelableExtra("shareInfo");
        LOG.info(Module.PDF, "PdfViewerActivity intent parameter, title: [%s], url: [%s], shareInfo: [%s]", title, url, shareInfo);
    }

    /**
     * Order matters: handleIntent fills title and shareInfo for initNavBar, and pdfView and
     * errorView must be set before loadPDF uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesUtils.setStatusbarWhiteBkg(this);
        this.setContentView(LayoutRes.activity_pdf_viewer);
        handleIntent();
        initNavBar();
        initErrorView();
        pdfView = findViewById(ViewIds.pdfView);
        loadPDF();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 分享文件到其他App
     *
     * @param mimeType 默认文件类型
     */
    public void shareFileWithOtherApps(File file, String mimeType, Context context) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "选择一个应用打开"));
    }
}
