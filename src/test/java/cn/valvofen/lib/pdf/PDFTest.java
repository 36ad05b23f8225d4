/*
 * Exercises the page's appPDF interface on PDFs that pdf(int) builds in memory and AppServer
 * serves. It covers the reader, the in-page signer, the full-screen signing pad, the custom-prompt
 * reader and the BX viewer, and their failure answers. A test opens the contract page through
 * openPage or pageWithStorage, which first store a logged-in user and grant all-files storage. It
 * then calls an interface method with JSON and uses Launcher.settle to get the activity that call
 * started. Results are read in three ways: the callback arguments from page.answer, the pixels a
 * view drew (frame plus dark), and the files uploaded to the server, which are reopened with
 * PDFBox and scanned by the dark overloads.
 */
package cn.valvofen.lib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.ShadowDeviceSurfaceView;
import cn.valvofen.lib.pdf.caltemex.CalteMexPDFReaderPromptActivity;
import cn.valvofen.lib.pdf.jsinterface.PDFJSInterface;
import cn.valvofen.lib.photo.PhotoTest;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;

import com.caltemex.showpdf.DJContentView;
import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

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

    /**
     * A new server for each test, so stored objects and request counts never carry over between
     * tests.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * Set by openPage, or directly in the refused-storage test, which opens its page without the
     * storage grant.
     */
    private H5Page page;
    private PDFJSInterface pdf;

    @Test
    public void theReaderShowsTheDocumentsPagesDecryptedWhenAskedWithItsPromptAndSharesIt() throws Exception {
        openPage();
        byte[] key = "0123456789abcdef".getBytes();
        // The stored document is AES/ECB/PKCS5Padding ciphertext under a 16-byte key. The request
        // sends symmetricEncryptAlgorithm 1 and the same key in Base64, so the pages can render
        // only if the reader decrypts with that key.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        server.putObject("doc/contract.pdf", aes.doFinal(pdf(2)));

        pdf.gotoPDFReaderWithShare("{\"title\":\"合同\",\"url\":\"https://" + server.host() + "/doc/contract.pdf\",\"symmetricEncryptAlgorithm\":1,"
                + "\"encryptKey\":\"" + android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP) + "\",\"topPrompt\":\"请仔细阅读\","
                + "\"shareInfo\":{\"saveToFileApp\":true,\"navRightBtnText\":\"发送\",\"title\":\"发送文件\",\"confirmButton\":\"发送\",\"cancelButton\":\"取消\",\"businessType\":\"contract\"}}");
        // Returns the activity that the interface call started.
        Activity reader = Launcher.settle();
        assertTrue(reader instanceof CalteMexPDFReaderPromptActivity);
        assertEquals("请仔细阅读", ((TextView) reader.findViewById(ViewIds.lib_pdf_reader_prompt_tv)).getText().toString());
        // The predicate accepts any view, so this is the first DJContentView under the window.
        DJContentView view = H5Page.find(reader.getWindow().getDecorView(), DJContentView.class, v -> true);
        // the first page, 300 x 400 points, with its black box, on the surface
        assertTrue(AppServer.idleUntil(() -> dark(frame(view)) > 0));
        // Both pages of pdf(2) were loaded, not only the one on screen.
        assertEquals(2, view.getPageCount());
        // The file's address was resolved through getPrivateAccessUrl exactly once.
        assertEquals(1, server.count("/resource/getPrivateAccessUrl"));

        // The right navigation button opens the share dialog built from shareInfo, and its confirm
        // button starts the chooser.
        H5Page.find(reader.getWindow().getDecorView(), DefaultNavigationBar.class, v -> true).getRightButton().getView().performClick();
        H5Page.idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        // the decrypted file, to the app the user picks
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the actual view intent in EXTRA_INTENT.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
        try (java.io.InputStream in = reader.getContentResolver().openInputStream(open.getData())) {
            // PDFBox reads two pages from the shared file, so what was shared is the decrypted
            // document; the ciphertext would not parse.
            assertEquals(2, Loader.loadPDF(in.readAllBytes()).getNumberOfPages());
        }
    }

    @Test
    public void aHandwrittenSignatureIsPastedIntoThePageSavedAndUploaded() throws Exception {
        openPage();
        // Stored unencrypted this time, since the JSON has no encryption fields.
        server.putObject("doc/contract.pdf", pdf(2));
        // 120 x 60 points at (150, 250) from the first page's top left, white in the document
        String json = "{\"url\":\"https://" + server.host() + "/doc/contract.pdf\",\"handwrittenSignInfo\":{\"x\":150,\"y\":250,"
                + "\"width\":120,\"height\":60,\"page\":0,\"fontSize\":9,\"ownerType\":1,\"userId\":\"u1\",\"businessType\":\"sign\",\"resourceType\":2}}";
        pdf.handwrittenSign(json);
        Activity reader = Launcher.settle();
        // The pad is searched only under the sign container, not the whole window.
        DJContentView pad = H5Page.find(reader.findViewById(ViewIds.lib_pdf_reader_sign_container_fl), DJContentView.class, v -> true);
        // getNodes stays null until the pad is ready to take strokes.
        assertTrue(AppServer.idleUntil(() -> pad.getNodes() != null));
        write(pad);
        reader.findViewById(ViewIds.lib_pdf_reader_clean_tv).performClick();
        // Clearing leaves the pad's strokes as an empty string.
        assertEquals("", pad.getNodes());
        reader.findViewById(ViewIds.lib_pdf_reader_confirm_tv).performClick();
        // Confirming an empty pad gives only a toast: no callback, and the activity stays open for
        // the second try.
        assertEquals("请先签字后再点确定", ShadowToast.getTextOfLatestToast());

        write(pad);
        // The answer is "true, '', '<url of the signed PDF>'".
        String answer = page.answer("appPDF", "onHandwrittenSignCallback", () -> reader.findViewById(ViewIds.lib_pdf_reader_confirm_tv).performClick());
        assertTrue(answer, answer.startsWith("true, '', 'https://"));
        // Cuts out the last quoted argument, from just after its opening quote to just before the
        // closing one.
        String url = answer.substring(answer.indexOf("'https://") + 1, answer.length() - 1);
        // The server's object key is the URL path without its leading slash.
        byte[] signed = server.getObject(android.net.Uri.parse(url).getPath().substring(1));
        try (PDDocument doc = Loader.loadPDF(signed)) {
            assertEquals(2, doc.getNumberOfPages());
            BufferedImage first = new PDFRenderer(doc).renderImage(0);
            // At 72 dpi one point is one pixel, so the box is x 150..270 and y 250..310 from the
            // top. pdf()'s black square covers x 20..120 and y 50..150 from the top, so any dark
            // pixels here come from the signature.
            assertTrue(dark(first, 150, 250, 120, 60) > 20);
            // The second page is untouched in the same area, since page 0 was asked for.
            assertEquals(0, dark(new PDFRenderer(doc).renderImage(1), 150, 250, 120, 60));
        }

        // closed without signing
        pdf.handwrittenSign(json);
        Activity again = Launcher.settle();
        // Finishing the signer without signing answers false with the cancel message and a null
        // url.
        assertEquals("false, '用户取消', 'null'", page.answer("appPDF", "onHandwrittenSignCallback", again::finish));
    }

    @Test
    public void theFullScreenPadUploadsTheSignatureAtTheAskedSizeOrAnAlbumPicture() throws Exception {
        openPage();
        String json = "{\"fontSize\":9,\"fontHeight\":30,\"outputWidth\":200,\"outputHeight\":80,\"ownerType\":1,\"userId\":\"u1\","
                + "\"businessType\":\"sign\",\"resourceType\":2}";
        pdf.directHandwrittenSign(json);
        Activity signing = Launcher.settle();
        DJContentView pad = H5Page.find(signing.findViewById(ViewIds.lib_pdf_sign_container_fl), DJContentView.class, v -> true);
        assertTrue(AppServer.idleUntil(() -> pad.getNodes() != null));
        write(pad);
        // The save button uploads the drawing as a PNG and answers with its URL, in the same
        // format as the in-page signer.
        String answer = page.answer("appPDF", "onDirectHandwrittenSignCallback", () -> signing.findViewById(ViewIds.lib_pdf_sign_save_tv).performClick());
        assertTrue(answer, answer.startsWith("true, '', 'https://"));
        String url = answer.substring(answer.indexOf("'https://") + 1, answer.length() - 1);
        byte[] png = server.getObject(android.net.Uri.parse(url).getPath().substring(1));
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The PNG is exactly outputWidth x outputHeight, here 200 x 80, whatever the pad's own
        // size.
        assertEquals(200, signature.getWidth());
        assertEquals(80, signature.getHeight());
        assertTrue(dark(signature) > 0);

        pdf.directHandwrittenSign(json);
        Activity again = Launcher.settle();
        // The select button opens the gallery instead of using strokes.
        again.findViewById(ViewIds.lib_pdf_sign_select_tv).performClick();
        answer = page.answer("appPDF", "onDirectHandwrittenSignCallback", () -> {
            H5Page.idle();
            // The PNG just uploaded is handed back as the album pick, using PhotoTest's gallery
            // helper against this activity.
            PhotoTest.fromGallery(again, "sign.png", "image/png", png);
        });
        assertTrue(answer, answer.startsWith("true, '', 'https://"));
    }

    @Test
    public void theCustomPromptReaderShowsThePromptsInTheirColoursAndSizes() throws Exception {
        openPage();
        server.putObject("doc/notice.pdf", pdf(1));
        // The bottom prompt has text and colours but no font size.
        pdf.gotoPDFReaderWithCustomPrompt("{\"url\":\"https://" + server.host() + "/doc/notice.pdf\",\"promptInfo\":{\"topPrompt\":\"请核对\","
                + "\"topPromptTextColor\":\"#EB1934\",\"topPromptBackgroundColor\":\"#FFF4EE\",\"topPromptFontSize\":18,"
                + "\"bottomPrompt\":\"已阅\",\"bottomPromptTextColor\":\"#00A200\",\"bottomPromptBackgroundColor\":\"#2B333B\"}}");
        H5Page.idle();
        // peekNextStartedActivity leaves the intent queued, so Launcher.settle can still start it.
        AppServer.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // the intent crosses to the system as a parcel, the bottom font size left out
        Parcel parcel = Parcel.obtain();
        // Writing the intent into a parcel makes the test fail if any extra cannot be parcelled;
        // the parcel is then recycled without being read.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().writeToParcel(parcel, 0);
        parcel.recycle();
        Activity reader = Launcher.settle();
        TextView top = reader.findViewById(ViewIds.lib_pdf_reader_prompt_tv);
        assertEquals("请核对", top.getText().toString());
        assertEquals(Color.parseColor("#EB1934"), top.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFF4EE"), ((ColorDrawable) top.getBackground()).getColor());
        // The size 18 is applied as sp: getTextSize is in pixels, so it must equal 18 times
        // scaledDensity.
        assertEquals(18 * reader.getResources().getDisplayMetrics().scaledDensity, top.getTextSize(), 0.01);
        TextView bottom = reader.findViewById(ViewIds.lib_pdf_reader_prompt_bottom_fl_tv);
        assertEquals("已阅", bottom.getText().toString());
        assertEquals(Color.parseColor("#00A200"), bottom.getCurrentTextColor());
        // The bottom background colour sits on the container, not on the bottom text view.
        assertEquals(Color.parseColor("#2B333B"), ((ColorDrawable) reader.findViewById(ViewIds.lib_pdf_reader_prompt_bottom_fl).getBackground()).getColor());
        DJContentView view = H5Page.find(reader.getWindow().getDecorView(), DJContentView.class, v -> true);
        assertTrue(AppServer.idleUntil(() -> dark(frame(view)) > 0));
    }

    @Test
    public void theBxViewerShowsTheDownloadedPdfAndItsShareButton() throws Exception {
        openPage();
        server.putObject("doc/letter.pdf", pdf(3));
        // useBXPdfViewer picks the PDFView screen instead of DJContentView.
        pdf.gotoPDFReader("{\"url\":\"https://" + server.host() + "/doc/letter.pdf\",\"useBXPdfViewer\":true,"
                + "\"shareInfo\":{\"saveToFileApp\":true,\"navRightBtnText\":\"发送\",\"title\":\"发送文件\",\"confirmButton\":\"发送\",\"cancelButton\":\"取消\"}}");
        Activity viewer = Launcher.settle();
        PDFView pdfView = viewer.findViewById(ViewIds.pdfView);
        // Waits until all three pages of pdf(3) have been loaded.
        assertTrue(AppServer.idleUntil(() -> pdfView.getPageCount() == 3));
        H5Page.find(viewer.getWindow().getDecorView(), DefaultNavigationBar.class, v -> true).getRightButton().getView().performClick();
        H5Page.idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        // Sharing from this viewer goes through the same dialog and chooser and ends in a PDF view
        // intent.
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void failuresGoBackAsASignAnswerOnlyForSigningAndWithTheirReason() throws Exception {
        openPage();
        // Deliberately left unclosed, so each call below can add its own fields. doc/missing.pdf
        // was never put on the server.
        String missing = "{\"url\":\"https://" + server.host() + "/doc/missing.pdf\"";
        // The script count before the reader call, for comparing after it.
        int seen = page.scripts().size();
        pdf.gotoPDFReader(missing + "}");
        // The failure is shown as a toast whose view holds the text with its reason in brackets.
        assertTrue(AppServer.idleUntil(() -> ShadowToast.getLatestToast() != null && H5Page.find(ShadowToast.getLatestToast().getView(),
                TextView.class, v -> "打开PDF失败 [文件授权失败]".contentEquals(v.getText())) != null));
        // The failed reader call added no script, so only signing calls answer the page with
        // failures.
        assertEquals(seen, page.scripts().size());
        // The signing call fails at the same point and answers false, the same message, and an
        // empty url.
        assertEquals("false, '打开PDF失败 [文件授权失败]', ''", page.answer("appPDF", "onHandwrittenSignCallback",
                () -> pdf.handwrittenSign(missing + ",\"handwrittenSignInfo\":{\"x\":150,\"y\":250,\"width\":120,\"height\":60,\"page\":0,"
                        + "\"fontSize\":9,\"ownerType\":1,\"userId\":\"u1\",\"businessType\":\"sign\",\"resourceType\":2}}")));
        // A pad request without fontSize is refused with a parameter error that names the missing
        // field.
        assertEquals("false, '参数不合法 [fontSize不能为空]', ''", page.answer("appPDF", "onDirectHandwrittenSignCallback",
                () -> pdf.directHandwrittenSign("{\"fontHeight\":30,\"ownerType\":1,\"userId\":\"u1\",\"businessType\":\"sign\",\"resourceType\":2}")));
        // the BX viewer shows why, over the blank PDF view
        pdf.gotoPDFReader(missing + ",\"useBXPdfViewer\":true}");
        Activity viewer = Launcher.settle();
        // The error text must actually be shown, not just exist in the layout.
        assertTrue(AppServer.idleUntil(() -> H5Page.find(viewer.getWindow().getDecorView(), TextView.class,
                v -> "文件下载失败".contentEquals(v.getText()) && v.isShown()) != null));
    }

    @Test
    public void aRefusedStorageGoesBackAsTheSignAnswer() throws Exception {
        // the logged-in user's page, all-files access not allowed to the app
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-1\"}");
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // All-files access is set to MODE_ERRORED for this app's uid and package, instead of
        // granting MANAGE_EXTERNAL_STORAGE as pageWithStorage does.
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        page = H5Page.open(DomainManager.getH5Url("/#/contract"));
        pdf = page.js("appPDF");
        server.putObject("doc/contract.pdf", pdf(1));
        assertEquals("false, '打开PDF失败 [存储权限被拒绝]', ''", page.answer("appPDF", "onHandwrittenSignCallback", () -> {
            pdf.handwrittenSign("{\"url\":\"https://" + server.host() + "/doc/contract.pdf\",\"handwrittenSignInfo\":{\"x\":150,\"y\":250,"
                    + "\"width\":120,\"height\":60,\"page\":0,\"fontSize\":9,\"ownerType\":1,\"userId\":\"u1\",\"businessType\":\"sign\",\"resourceType\":2}}");
            H5Page.idle();
            // left off on the system's all-files-access screen
            Intent request = Shadows.shadowOf(page.activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
            // Cancelling the settings screen makes the signer answer with the storage-denied
            // reason.
            Shadows.shadowOf(page.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        }));
    }

    @Test
    public void theFontsComeFromTheConfigHostTheAppsSettingsName() throws Exception {
        // the PDF node ran again once the app's settings named the stand-in (AppServer.pointApp)
        File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "caltemex/customfonts");
        // Both fonts must land in files/caltemex/customfonts with some content before the counts
        // are checked.
        assertTrue(AppServer.idleUntil(() -> new File(fonts, "STSong-Light.ttf").length() > 0 && new File(fonts, "DroidSansFallback.ttf").length() > 0));
        // Each font was downloaded exactly once from the server's /app/font path.
        assertEquals(1, server.count("/app/font/DroidSansFallback.ttf"));
        assertEquals(1, server.count("/app/font/STSong-Light.ttf"));
    }

    /** A zigzag over the pad, as a finger writes it. */
    private static void write(DJContentView pad) {
        // Every event shares t as its down time; each move comes 20 ms after the previous one and
        // the up 200 ms after the down.
        long t = android.os.SystemClock.uptimeMillis();
        int w = pad.getWidth();
        int h = pad.getHeight();
        // The stroke starts at 20% of the width and 30% of the height.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.3f, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves, each 7.5% of the width further right, alternating between 70% height
            // (odd i) and 30% (even i). The last, i = 8, is at 0.2 + 8 × 0.075 = 0.8 of the width
            // and 30% of the height.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.075f), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        // Lifts at the last move's point.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.8f, h * 0.3f, 0));
        // Lets the pad handle the queued work caused by the touches before the caller goes on.
        H5Page.idle();
    }

    private void openPage() {
        page = pageWithStorage("/#/contract");
        pdf = page.js("appPDF");
    }

    /** The logged-in user's H5 page at route, with the storage that the PDF screens ask for granted. */
    public static H5Page pageWithStorage(String route) {
        // A user is stored under LocalStorageUserIdKey before the page opens.
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-1\"}");
        ShadowEnvironment.addExternalDir("sdcard");
        // Granting MANAGE_EXTERNAL_STORAGE is what spares the PDF screens the settings trip that
        // the refused-storage test goes through.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return H5Page.open(DomainManager.getH5Url(route));
    }

    private static Bitmap frame(DJContentView view) {
        // The last frame the surface drew, read from its shadow; it can be null before the first
        // draw, which dark(Bitmap) counts as zero.
        return ((ShadowDeviceSurfaceView) Shadow.extract(view)).frame();
    }

    /** Pixels darker than mid grey. */
    private static int dark(Bitmap bitmap) {
        // Samples every second pixel in both directions, so the count is about a quarter of the
        // dark area. A null bitmap gives 0.
        int count = 0;
        if (bitmap != null) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                for (int x = 0; x < bitmap.getWidth(); x += 2) {
                    int c = bitmap.getPixel(x, y);
                    // A pixel counts when it is mostly opaque (alpha over 128) and its RGB sum is
                    // under 384, an average below 128.
                    count += Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 384 ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** Dark pixels of the w x h points at (x, y) of a page rendered at 72 dpi. */
    private static int dark(BufferedImage page, int x, int y, int w, int h) {
        // Checks every pixel of the box, without sampling. The coordinates are used directly as
        // pixels, which holds only at 72 dpi, the scale used by renderImage(int).
        int count = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int c = page.getRGB(i, j);
                // getRGB packs red, green and blue into the low three bytes; the alpha byte is
                // ignored here.
                count += ((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 384 ? 1 : 0;
            }
        }
        return count;
    }

    /** pages pages of 300 x 400 points, each with a black box in its top left quarter */
    public static byte[] pdf(int pages) throws Exception {
        // The document is closed when the method exits; the bytes are already copied out by then.
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // PDF coordinates start at the bottom left: 20..120 across and 250..350 up,
                    // which on a 400-point-high page is 50..150 from the top. fill uses the
                    // default colour, black.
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
