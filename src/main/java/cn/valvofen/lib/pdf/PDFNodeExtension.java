/*
 * Sets up PDF support when the app starts in its main process. It registers the PDF factory and
 * the JavaScript bridge classes with the web view, then checks that each listed font file exists
 * in the custom font directory with its expected byte length. Fonts that are missing or of the
 * wrong size are requested over HTTPS GET and saved in place. The outcome of each download is only
 * logged.
 */
package cn.valvofen.lib.pdf;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.pdf.caltemex.CalteMexPDFFactory;
import cn.valvofen.lib.pdf.jsinterface.PDFJSInterface;
import cn.valvofen.lib.pdf.jsmethod.PDFJSMethod;
import cn.valvofen.lib.pdf.util.PdfUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

import java.io.File;
import java.util.List;
import java.util.Map;

@RouterService(interfaces = {INodeExtension.class})
public class PDFNodeExtension extends SimpleNodeExtension {

    // Entries must stay in the same order as FILE_LENGTHS. Each saved file is named after the text
    // following the last slash of its path on the config host.
    private static final String[] DOWNLOAD_URLS = new String[]{
        "/app/font/DroidSansFallback.ttf",
        "/app/font/STSong-Light.ttf"
    };
    // Expected byte size of each file, read by position while looping over DOWNLOAD_URLS; a URL
    // without a matching entry would throw ArrayIndexOutOfBoundsException.
    private static final long[] FILE_LENGTHS = new long[]{
         3725920L,
         11690820L,
    };

    // Each call builds and sends its own download request, and no result flows back to onCreate. A
    // failed or short download is simply requested again on a later start, because onCreate
    // rechecks the file size.
    private void downloadFont(final String downloadUrl , final File saveFile){
        LOG.info(Module.DOWNLOADER, "Start download file, url: [%s], saveFile: [%s]", downloadUrl, saveFile);
        Net.Builder builder = new Net.Builder();
        builder.url(downloadUrl)
                .requestType(NetRequestType.HttpsGet)
                .requestModel(NetRequestModel.DownloadFile);
        builder.saveFile(saveFile);
        builder.enableStrongCallbak(true);
        NetFileCallback callback = new NetFileCallback() {
            @Override
            public void onDidCompleted(Net obj, NetResponse response) {
                // Success needs both a successful response and a file on disk; size is not checked
                // here, only by the next onCreate.
                if (response.isSuccess() && saveFile.exists()) {
                    LOG.info(Module.DOWNLOADER, "Download file success, url: [%s], saveFile: [%s]", downloadUrl, saveFile);
                } else {
                    LOG.warning(Module.DOWNLOADER, "Download file fail, url: [%s], saveFile: [%s]", downloadUrl, saveFile);
                }
            }

            // Progress and start events are ignored.
            @Override
            public void onProgess(long length, long totalSize) {

            }

            @Override
            public void onWillStart(Net net) {

            }

            @Override
            public boolean paramsForApi(Net net, Map<String, String> params) {
                return true;
            }
        };
        builder.callback(callback);
        Net net = builder.build();
        net.sendRequest();
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMain) {
        super.onCreate(application, processName, isMain);
        // Other processes skip all registration and downloads.
        if (!isMain){
            return;
        }
        PDFComponent.setFactory(new CalteMexPDFFactory());
        WebViewComponents.addJSInterface("appPDF", PDFJSInterface.class);
        WebViewComponents.addJSMethod(PDFJSMethod.class);
        File rootFile = PdfUtil.getCustomFontDirFile();
        int count = 0;
        for (String url:DOWNLOAD_URLS) {
            // Takes the text after the last slash; for example, "/app/font/STSong-Light.ttf" gives
            // "STSong-Light.ttf".
            String fileName = url.substring(url.lastIndexOf("/")+1);
            File saveFile = new File(rootFile, fileName);
            // count walks FILE_LENGTHS in step with the loop, pairing each URL with its expected
            // size.
            long fileLength = FILE_LENGTHS[count++];
            // A file whose size differs from the expected one, such as a partly written one, is
            // fetched again and saved over the same path.
            if (saveFile.exists() && saveFile.length() == fileLength) {
                LOG.info(Module.DOWNLOADER, "file is existed, url: [%s], saveFile: [%s], size: [%s]", url, saveFile, saveFile.length());
                continue;
            }
            // DomainManager.getConfigUrl builds the full request URL from the relative path.
            downloadFont(DomainManager.getConfigUrl(url), saveFile);
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        super.onPermissionGranted(permissions);
        if (permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")){

        }
    }
}
