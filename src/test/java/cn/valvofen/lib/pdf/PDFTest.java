package cn.valvofen.lib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.ShadowDeviceSurfaceView;
import cn.valvofen.lib.pdf.caltemex.CalteMexPDFReaderPromptActivity;
import cn.valvofen.lib.pdf.jsinterface.PDFJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;

import com.caltemex.showpdf.DJContentView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * appPDF from a page, on PDFs the test makes: the reader (DJContentView on the PDF engine's
 * stand-in) with its prompts and share button, handwritten signing into the page and on the
 * full-screen pad, and the BX viewer.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private PDFJSInterface pdf;

    @Test
    public void theReaderShowsTheDocumentsPagesDecryptedWhenAskedWithItsPromptAndSharesIt() throws Exception {
        openPage();
        byte[] key = "0123456789abcdef".getBytes();
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        server.putObject("doc/contract.pdf", aes.doFinal(pdf(2)));

        pdf.gotoPDFReaderWithShare("{\"title\":\"合同\",\"url\":\"https://" + server.host() + "/doc/contract.pdf\",\"symmetricEncryptAlgorithm\":1,"
                + "\"encryptKey\":\"" + android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP) + "\",\"topPrompt\":\"请仔细阅读\","
                + "\"shareInfo\":{\"saveToFileApp\":true,\"navRightBtnText\":\"发送\",\"title\":\"发送文件\",\"confirmButton\":\"发送\",\"cancelButton\":\"取消\",\"businessType\":\"contract\"}}");
        Activity reader = Launcher.settle();
        assertTrue(reader instanceof CalteMexPDFReaderPromptActivity);
        assertEquals("请仔细阅读", ((TextView) reader.findViewById(ViewIds.lib_pdf_reader_prompt_tv)).getText().toString());
        DJContentView view = H5Page.find(reader.getWindow().getDecorView(), DJContentView.class, v -> true);
        // the first page, 300 x 400 points, with its black box, on the surface
        assertTrue(AppServer.idleUntil(() -> dark(frame(view)) > 0));
        assertEquals(2, view.getPageCount());
        assertEquals(1, server.count("/resource/getPrivateAccessUrl"));

        H5Page.find(reader.getWindow().getDecorView(), DefaultNavigationBar.class, v -> true).getRightButton().getView().performClick();
        H5Page.idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        // the decrypted file, to the app the user picks
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
        try (java.io.InputStream in = reader.getContentResolver().openInputStream(open.getData())) {
            assertEquals(2, Loader.loadPDF(in.readAllBytes()).getNumberOfPages());
        }
    }

    private void openPage() {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-1\"}");
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        page = H5Page.open(DomainManager.getH5Url("/#/contract"));
        pdf = page.js("appPDF");
    }

    private static Bitmap frame(DJContentView view) {
        return ((ShadowDeviceSurfaceView) Shadow.extract(view)).frame();
    }

    /** Pixels darker than mid grey. */
    private static int dark(Bitmap bitmap) {
        int count = 0;
        if (bitmap != null) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                for (int x = 0; x < bitmap.getWidth(); x += 2) {
                    int c = bitmap.getPixel(x, y);
                    count += Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 384 ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** pages pages of 300 x 400 points, each with a black box in its top left quarter */
    static byte[] pdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.addRect(20, 250, 100, 100);
                    cs.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
