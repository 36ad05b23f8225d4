/*
 * Exercises the page's appPhoto interface. A picture picked from the gallery or camera is
 * uploaded, or returned as Base64 or as a one-page PDF; pictures are saved to the media store; and
 * the big image viewer is shown. fromGallery and fromCamera play the system gallery and camera:
 * each takes the activity's pending start-for-result intent, writes the bytes where it points and
 * sends back RESULT_OK. Each test wraps the JS call and that reply in page.answer to collect the
 * callback arguments. jpeg and png make the pictures, and results are checked through the server's
 * stored objects and request log, album() and shown().
 */
package cn.valvofen.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.photo.imageviewer.BigImageViewerActivity;
import cn.valvofen.lib.photo.jsinterface.PhotoJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * appPhoto from a page: pictures chosen from the album or taken with the camera (the host's
 * gallery and camera hand them back), saved to the album, and shown in the big image viewer.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The logged-in user that openPage stores before opening the page.
     */
    private static final String USER = "{\"userId\":\"u1\",\"token\":\"t-123\"}";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private PhotoJSInterface photo;

    @Test
    public void aPictureFromTheAlbumIsUploadedAndOneOverTheLimitIsRefused() throws Exception {
        // A default size limit plus a 20 KB limit for the business type license.
        server.putConfig("app/main.config", "{\"defaultLimit\":10240,\"fileSizeLimit\":[{\"businessType\":\"license\",\"maxSize\":20}]}");
        openPage();
        // Waits until the app has loaded this config; otherwise the size check below could run
        // against the old limits.
        assertTrue(AppServer.idleUntil(() -> ConfigManager.getInstance().getConfigString("app/main.config").contains("license")));
        // the device's shared storage, with all-files access granted to the app
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        // A 40 x 40 plain grey JPEG, far under any limit.
        byte[] picture = jpeg(40, 0);
        String answer = page.answer("appPhoto", "onSelectPictureCallback", () -> {
            // actionType 2 starts the gallery, as fromGallery's ACTION_PICK check confirms.
            photo.selectPicture(select(2, "avatar", false));
            fromGallery(picture);
        });
        // The name the app registered in the body of its addResources request, which the returned
        // URL must contain.
        String fileName = JSON.parseObject(server.lastRequest("/resource/addResources").getBody().readUtf8())
                .getJSONArray("resources").getJSONObject(0).getString("fileName");
        // Upload succeeded: true, an empty message and the URL.
        assertTrue(answer, answer.startsWith("true, '', 'https://") && answer.contains(fileName));
        // The upload was completed once with finishUpload.
        assertEquals(1, server.count("/resource/finishUpload"));

        // a noisy picture of more than 20 KB, for the business type limited to 20 KB
        byte[] large = jpeg(400, 1);
        // Checks the fixture itself: with quality 95, 400 x 400 noise stays well above 20 KB.
        assertTrue(large.length > 20 * 1024);
        // The message carries the limit of this business type, not the default.
        assertEquals("false, '图片大小超过20KB', ''", page.answer("appPhoto", "onSelectPictureCallback", () -> {
            photo.selectPicture(select(2, "license", false));
            fromGallery(large);
        }));
        // The oversized picture was refused before any addResources request; the only one is still
        // the first upload's.
        assertEquals(1, server.count("/resource/addResources"));
    }

    @Test
    public void aPictureFromTheCameraComesBackAsBase64OrAsTheTransformToPdfAnswer() throws Exception {
        openPage();
        // Only the camera permission is granted here; storage is added later for the gallery case.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        byte[] picture = jpeg(40, 0);
        String answer = page.answer("appPhoto", "onSelectPictureCallback", () -> {
            // actionType 1 starts the camera, and returnBase64edImg true asks for the picture
            // itself back.
            photo.selectPicture(select(1, "avatar", true));
            fromCamera(picture);
        });
        // The Base64 text is the last quoted argument of the answer.
        String base64 = answer.substring(answer.lastIndexOf(", '") + 3, answer.length() - 1);
        Bitmap got = BitmapFactory.decodeByteArray(Base64.decode(base64, Base64.DEFAULT), 0, Base64.decode(base64, Base64.DEFAULT).length);
        // The picture comes back at its own 40-pixel width.
        assertEquals(40, got.getWidth());
        // Returning Base64 uploads nothing.
        assertEquals(0, server.count("/resource/addResources"));

        answer = page.answer("appPhoto", "onSelectPictureAndTransformToPDFCallback", () -> {
            photo.selectPictureAndTransformToPDF(select(1, "avatar", false));
            fromCamera(picture);
        });
        assertTrue(answer, answer.startsWith("true, '', 'https://") && answer.endsWith(".pdf'"));
        // the picture on one A4 page, grey in the page's middle
        String url = answer.substring(answer.indexOf("'https://") + 1, answer.length() - 1);
        // The uploaded PDF is read from the server under its URL path without the leading slash.
        try (PDDocument doc = Loader.loadPDF(server.getObject(Uri.parse(url).getPath().substring(1)))) {
            assertEquals(1, doc.getNumberOfPages());
            // An A4 page at 72 dpi is 595 x 842 points, so (297, 421) is its middle. The blue byte
            // must be within 4 of 0x88, Color.GRAY's component, which leaves room for JPEG loss.
            assertEquals(0x88, new PDFRenderer(doc).renderImage(0).getRGB(297, 421) & 0xFF, 4);
        }

        // a file from the album that is no picture: the page is told, and no broken PDF is left of it
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The app's upload cache, where PDFs are made, is counted before the failing attempt.
        File uploads = SDcardUtils.getCachePath(RuntimeEnvironment.getApplication(), "file_upload");
        int pdfs = uploads.list((dir, name) -> name.endsWith(".pdf")).length;
        answer = page.answer("appPhoto", "onSelectPictureAndTransformToPDFCallback", () -> {
            photo.selectPictureAndTransformToPDF(select(2, "avatar", false));
            // The chosen file's bytes do not decode as an image.
            fromGallery("not a picture".getBytes());
        });
        assertTrue(answer, answer.startsWith("false, "));
        // No new PDF was left in the cache by the failed conversion.
        assertEquals(pdfs, uploads.list((dir, name) -> name.endsWith(".pdf")).length);
    }

    @Test
    public void picturesAreSavedToTheAlbum() throws Exception {
        openPage();
        // The media store is read through READ_MEDIA_IMAGES.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // 120 x 120 noise from seed 2, so it differs from the other fixtures.
        byte[] qr = jpeg(120, 2);
        server.putObject("share/qr.jpg", qr);
        String url = "https://" + server.host() + "/share/qr.jpg";

        assertEquals("true, ''", page.answer("appPhoto", "onSavedPhotoToAlbumCallback",
                () -> photo.savedPhotoToAlbum("{\"imageUrl\":\"" + url + "\"}")));
        // album() is ordered by _ID, so index 0 is the first picture saved in this test.
        assertEquals(120, album().get(0).getWidth());

        assertEquals("true, ''", page.answer("appPhoto", "onSavedPhotoToAlbumCallback",
                () -> photo.savedPhotoToAlbumByBase64ed("data:image/jpeg;base64," + Base64.encodeToString(qr, Base64.NO_WRAP))));
        assertEquals(120, album().get(1).getWidth());

        // the poster: title and subtitle over the code, as large as the page, which it leaves as it was
        assertEquals("true, ''", page.answer("appPhoto", "onSavedPhotoToAlbumCallback",
                () -> photo.savedQRCodeImageToAlbum("{\"imageUrl\":\"" + url + "\",\"title\":\"客服\"}")));
        ViewGroup pageArea = page.activity.findViewById(ViewIds.lib_webview_component_fragment_webview_parent);
        // The poster is as wide as the page's web view container.
        assertEquals(pageArea.getWidth(), album().get(2).getWidth());
        // After rendering, the container again holds only its one original child.
        assertEquals(1, pageArea.getChildCount());

        // An empty imageUrl is refused with a parameter error; this callback has no url argument.
        assertEquals("false, '参数错误 [图片url不能为空]'", page.answer("appPhoto", "onSavedPhotoToAlbumCallback",
                () -> photo.savedPhotoToAlbum("{}")));
    }

    @Test
    public void theBigImageViewerShowsUrlAndBase64PicturesWithTheirPlace() throws Exception {
        openPage();
        server.putObject("photos/a.png", png(Color.RED));
        String base64 = Base64.encodeToString(png(Color.BLUE), Base64.NO_WRAP);
        server.putObject("photos/c.png", png(Color.GREEN));
        // The middle item is Base64 in place of a URL; each item carries its own scale.
        photo.gotoBigImageViewer("[{\"url\":\"https://" + server.host() + "/photos/a.png\",\"scale\":1},{\"url\":\"" + base64 + "\",\"scale\":2},"
                + "{\"url\":\"https://" + server.host() + "/photos/c.png\",\"scale\":1}]");
        H5Page.idle();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is launched by hand with Robolectric, and setup takes the viewer up
        // to resumed.
        BigImageViewerActivity viewer = Robolectric.buildActivity(BigImageViewerActivity.class, intent).setup().get();
        TextView title = viewer.findViewById(ViewIds.lib_photo_big_image_viewer_activity_title_tv);
        // The title shows the position from 1 over the total.
        assertEquals("1/3", title.getText().toString());
        ViewPager pager = viewer.findViewById(ViewIds.lib_photo_big_image_viewer_activity_vp);
        // shown returns 0 until a decoded bitmap is on the page, so this waits for the download.
        assertTrue(AppServer.idleUntil(() -> shown(pager, 0) == Color.RED));
        pager.setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());
        // the base64 picture went to the app's cache and is shown through its file provider
        assertTrue(AppServer.idleUntil(() -> shown(pager, 1) == Color.BLUE));
        // the first page is let go, the last added
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // ViewPager children are only the pages it keeps alive, not adapter positions, so the last
        // page is the last child.
        assertTrue(AppServer.idleUntil(() -> shown(pager, pager.getChildCount() - 1) == Color.GREEN));
    }

    private void openPage() {
        // The user is stored before the page opens.
        KVManager.putString("LocalStorageUserIdKey", USER);
        page = H5Page.open(DomainManager.getH5Url("/#/me"));
        photo = page.js("appPhoto");
    }

    private static String select(int actionType, String businessType, boolean base64) {
        // The request JSON shared by the tests; a4WidthMultiple and resourceType are fixed for all
        // of them.
        return "{\"actionType\":" + actionType + ",\"ownerType\":1,\"userId\":\"u1\",\"businessType\":\"" + businessType
                + "\",\"resourceType\":2,\"a4WidthMultiple\":2,\"returnBase64edImg\":" + base64 + "}";
    }

    /** The gallery hands back the picture the user chose from the media store. */
    private void fromGallery(byte[] picture) {
        // Idles first so the pick intent has been started before it is taken.
        H5Page.idle();
        // The file name is made from the byte count, e.g. IMG_1234.jpg for 1234 bytes.
        fromGallery(page.activity, "IMG_" + picture.length + ".jpg", "image/jpeg", picture);
    }

    /** The gallery that the activity opened hands back the picture the user chose from the media store. */
    public static void fromGallery(Activity activity, String name, String type, byte[] picture) {
        // Fails with a null request if the activity started nothing for a result.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        // Inserting into the media store gives the content URI a real gallery would return.
        Uri chosen = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(activity, chosen, picture);
        // The reply carries the chosen URI as the intent's data.
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    /** The camera app writes the photo where the app asked. */
    private void fromCamera(byte[] picture) {
        H5Page.idle();
        // The capture intent must be pending already; the caller idles first for that.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT URI the app supplied.
        write(page.activity, request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        // The result carries no data, because the photo is already at the output URI.
        Shadows.shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static void write(Activity activity, Uri uri, byte[] content) {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        } catch (java.io.IOException e) {
            // Rethrown unchecked, so callers such as the gallery and camera helpers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** The pictures in the media store, oldest first. */
    public static List<Bitmap> album() throws java.io.IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<Bitmap> pictures = new ArrayList<>();
        // Sorted by _ID, so the list index follows the order of insertion.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media._ID)) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)))) {
                    // decodeStream gives null for bytes that are not an image; the null is kept so
                    // indices still match rows.
                    pictures.add(BitmapFactory.decodeStream(in));
                }
            }
        }
        return pictures;
    }

    private static int shown(ViewPager pager, int page) {
        // A child index, not an adapter position; a missing child gives 0.
        View item = pager.getChildAt(page);
        if (item == null) {
            return 0;
        }
        ImageView view = item.findViewById(ViewIds.lib_photo_big_image_viewer_activity_pv);
        // Anything that is not yet a BitmapDrawable, such as a placeholder, gives 0, so callers
        // can poll.
        if (!(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel of a single-colour PNG is exactly its colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A size x size JPEG: plain grey, or noise from the seed, which compresses badly. */
    private static byte[] jpeg(int size, int seed) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seed 0 leaves the picture plain grey.
        bitmap.eraseColor(Color.GRAY);
        if (seed > 0) {
            // A fixed seed gives the same pixels, and so the same JPEG bytes, every run.
            Random random = new Random(seed);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Each pixel gets full alpha and random RGB.
                    bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps grey near 0x88, which the PDF check relies on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * 200 x 200 of one colour; PNG is lossless, so shown compares colours exactly.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
