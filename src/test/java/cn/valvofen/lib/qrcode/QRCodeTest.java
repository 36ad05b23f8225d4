/*
 * Exercises the appQRCode bridge of an H5 page against the real scan screen. The page asks for a
 * scan. The test settles on DefinedActivity, taps its album entry and hands back a PNG of a QR
 * code drawn with ZXing. It then reads the argument the page's callback received. A plain scan
 * answers with the decoded text in quotes, and a safety scan answers with it Base64 encoded, so
 * non-ASCII text checks the UTF-8 round trip. The scan field links fromAlbum to the later check
 * that the screen finishes. Native graphics mode gives setPixel and compress real pixel data.
 */
package cn.valvofen.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.photo.PhotoTest;
import cn.valvofen.lib.qrcode.activity.DefinedActivity;
import cn.valvofen.lib.qrcode.jsinterface.QRCodeJSInterface;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/**
 * appQRCode from a page: the scan screen opens, and the code in a picture chosen from the album
 * reaches the page (base64 for a safety scan).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    /** the scan screen the page opened last */
    private Activity scan;

    @Test
    public void theCodeOfAnAlbumPictureReachesThePage() throws Exception {
        H5Page page = open();
        QRCodeJSInterface qrCode = page.js("appQRCode");

        // answer runs the block and returns the callback's arguments as text; one string argument
        // arrives in single quotes, hence 'LOGIN:7f3a'.
        assertEquals("'LOGIN:7f3a'", page.answer("appQRCode", "onQRCodeScanCallback", () -> {
            qrCode.scan("{\"actionType\":1}");
            fromAlbum(code("LOGIN:7f3a"));
        }));
        // the screen closes after the scan
        assertTrue(AppServer.idleUntil(() -> scan.isFinishing()));

        String answer = page.answer("appQRCode", "onQRCodeSafetyScanCallback", () -> {
            qrCode.safetyScan("{\"actionType\":2}");
            fromAlbum(code("签章:ä1"));
        });
        // The answer is one quoted argument: substring drops the first and last character, so
        // 'abc' becomes abc, and the rest is Base64 decoded and read as UTF-8 to compare with the
        // encoded text.
        assertEquals("签章:ä1", new String(Base64.decode(answer.substring(1, answer.length() - 1), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void safetyScanRightAfterScanOpensTheScanScreenToo() throws Exception {
        H5Page page = open();
        QRCodeJSInterface qrCode = page.js("appQRCode");
        // Both calls go in before any idling, so the second request arrives while the first scan
        // screen has not started yet.
        qrCode.scan("{\"actionType\":1}");
        qrCode.safetyScan("{\"actionType\":2}");
        H5Page.idle();
        // the last one started first
        Intent safety = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent plain = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefinedActivity.class.getName(), plain.getComponent().getClassName());
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails instead of passing by default.
        assertFalse(plain.getBooleanExtra("safetyScan", true));
        assertEquals(DefinedActivity.class.getName(), safety.getComponent().getClassName());
        assertTrue(safety.getBooleanExtra("safetyScan", false));
    }

    private static H5Page open() {
        // Granting the camera permission up front keeps a permission request out of the way of the
        // scan screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return H5Page.open(DomainManager.getH5Url("/#/home"));
    }

    /** On the scan screen the user taps "相册" and the gallery hands back the chosen picture. */
    private void fromAlbum(Bitmap picture) {
        try {
            // fromAlbum declares no checked exceptions because it runs inside the blocks given to
            // answer, so an interrupt is rethrown unchecked.
            scan = Launcher.settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue(String.valueOf(scan), scan instanceof DefinedActivity);
        View album = H5Page.find(scan.getWindow().getDecorView(), TextView.class, view -> "相册".contentEquals(view.getText()));
        // The album label itself may carry no click listener; the loop climbs parent views until
        // it reaches the one that handles the tap.
        while (!album.hasOnClickListeners()) {
            album = (View) album.getParent();
        }
        album.performClick();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the bytes are then
        // delivered as if the user picked code.png in the gallery.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        PhotoTest.fromGallery(scan, "code.png", "image/png", png.toByteArray());
    }

    /** A picture of the QR code for the text, with a white margin. */
    private static Bitmap code(String text) {
        try {
            // The UTF-8 hint makes ZXing encode non-ASCII text as UTF-8 bytes; the 300 by 300
            // matrix includes the quiet zone that becomes the white margin.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // A set module is drawn black and every other pixel white, one bitmap pixel
                    // per matrix cell.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
