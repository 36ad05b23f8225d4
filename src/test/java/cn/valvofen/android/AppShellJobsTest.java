/*
 * Drives the app shell's JavaScript bridges end to end under Robolectric, starting each test
 * logged in on MainActivity. A test finds a tab's H5 page through page(int) and calls a bridge
 * object that page exposes. It then plays the activity starts and results the bridge causes by
 * hand, and reads back the callback the bridge runs on the page. The per-test AppServer holds
 * uploads, config and account state, which the assertions inspect afterwards. next() and
 * weChatRequest() take started intents off one shared queue, so each test must consume them in the
 * order the app starts them.
 */
package cn.valvofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.ViewIds;
import cn.valvofen.android.jsinterface.ABTestJSInterface;
import cn.valvofen.android.jsinterface.ChannelJSInterface;
import cn.valvofen.android.jsinterface.LocationJSInterface;
import cn.valvofen.android.jsinterface.ShareJSInterface;
import cn.valvofen.android.main.MainActivity;
import cn.valvofen.android.seal.SealGeneratorActivity;
import cn.valvofen.android.seal.SealGeneratorJSInterface;
import cn.valvofen.android.stamp.StampCropJSInterface;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.ShadowPlaceGeocoder;
import cn.valvofen.host.WeChatApp;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.photo.PhotoTest;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.slider.Slider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The app shell's page jobs from the app's start, on the main screen's tab pages: share, seal
 * editor, stamp crop, location, the A/B domain and the channel.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShellJobsTest {
    /**
     * Token stored in the user record before start; server-side lookups such as seals(TOKEN) and
     * addToWhitelist(TOKEN, 1) find the account by it.
     */
    private static final String TOKEN = "t-123";
    /**
     * Seal request JSON for generatorSeal. Tests derive variants by string replacement: stampShape
     * 2 becomes 1 for the round seal, and dropping the stampShape field makes validation fail. The
     * width of 40 is what mmToPx(editor, 40) converts in the editor test.
     */
    private static final String SEAL = "{\"stampName\":\"公章\",\"companyId\":\"c-1\",\"stampLevel\":\"1\",\"stampType\":\"1\","
            + "\"stampSub\":\"1\",\"width\":40,\"height\":40,\"stampShape\":2,\"sealName\":\"某某建设有限公司\"}";

    /**
     * A new server for each test, so recorded requests, stored objects and whitelist entries never
     * carry over between tests.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // With a stored user record carrying a token, start skips login and lands on the main
        // screen, which the cast on the next line relies on.
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"" + TOKEN + "\"}");
        main = (MainActivity) Launcher.startApp();
    }

    @Test
    public void stampCropFromATabPagePicksCropsUploadsAndGetsTheExtractedStamp() throws Exception {
        // the msg tab's page, made after the main screen started
        ((android.view.ViewGroup) main.findViewById(R.id.app_fragment_main_tab_ll)).getChildAt(1).performClick();
        // Lets the tab switch finish before page(1) reads that fragment's view.
        Launcher.settle();
        H5Page page = page(1);
        // the gallery's picture: a red ring on paper, wider than high
        BufferedImage photo = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1200, 800);
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.setStroke(new BasicStroke(20));
        // The ring is centred at (600, 400), the picture's centre, and is 420 px across including
        // the stroke. It therefore lies wholly inside the centred 800 px square, which spans x 200
        // to 1000.
        g.drawOval(400, 200, 400, 400);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "seal.png");
        // The public pictures directory may not exist yet in the test file system, so it is
        // created before writing.
        picture.getParentFile().mkdirs();
        ImageIO.write(photo, "png", picture);

        ((StampCropJSInterface) page.js("stamp")).stampCrop();
        // Runs queued page and main-thread work so the picker's start is recorded before next()
        // reads it.
        H5Page.idle();
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the picker as a gallery would, with a file URI of the drawn picture; the app
        // reacts by starting the cropper, read by the next next().
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        H5Page.idle();
        Intent crop = next();
        // Runs the real CropImageActivity with the app's own crop intent; the result code and data
        // it sets are then handed back to main as if the cropper had returned.
        ShadowActivity cropper = Shadows.shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        Shadows.shadowOf(main).receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());

        // answer runs the given action and returns the argument text of the page's named callback.
        // The action is empty here because the crop result was already delivered. An empty second
        // argument means no error message.
        String answer = page.answer("stamp", "onStampCropCallback", () -> { });
        assertTrue(answer, answer.endsWith(",''"));
        // uploaded: the centre square, scaled to 640 px, as PNG
        String url = JSON.parseObject(server.lastRequest("/stamp/extractStamp").getBody().clone().readUtf8()).getString("originStampUrl");
        // Strips the scheme and host from the uploaded URL and URL-decodes the rest, giving the
        // object key under which the app stored the upload.
        byte[] uploaded = server.getObject(URLDecoder.decode(url.replaceFirst("^https://[^/]*/", ""), "utf-8"));
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, uploaded[0]);
        BufferedImage square = ImageIO.read(new ByteArrayInputStream(uploaded));
        // The 800 px centre square of the 1200 x 800 picture comes out scaled to 640 px, a factor
        // of 0.8.
        assertEquals(640, square.getWidth());
        assertEquals(640, square.getHeight());
        // the stamp: the ring alone, (400 + 20) * 0.8 px across
        BufferedImage stamp = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(answer.substring(1, answer.indexOf('\'', 1)))));
        // A 3 px tolerance allows for the soft edge of the stroke after scaling.
        assertEquals(336, stamp.getWidth(), 3);
        assertEquals(336, stamp.getHeight(), 3);
        // The pixel at the stamp's centre lies inside the ring; an alpha of 0 there shows the
        // paper was made transparent, not kept white.
        assertEquals(0, stamp.getRGB(168, 168) >>> 24);

        // a picture without red ink: the server's message reaches the page
        g.setColor(Color.WHITE);
        // Reuses the same Graphics2D to paint the whole picture white and rewrites the file, so
        // the second pick finds no ink.
        g.fillRect(0, 0, 1200, 800);
        ImageIO.write(photo, "png", picture);
        ((StampCropJSInterface) page.js("stamp")).stampCrop();
        H5Page.idle();
        Shadows.shadowOf(main).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        H5Page.idle();
        Intent again = next();
        ShadowActivity white = Shadows.shadowOf(Robolectric.buildActivity(CropImageActivity.class, again).setup().get());
        // This time the crop result is delivered inside answer's action. The expected answer has
        // an empty image argument and the server's message as its second argument.
        assertEquals("'','未识别到印章'", page.answer("stamp", "onStampCropCallback",
                () -> Shadows.shadowOf(main).receiveResult(again, white.getResultCode(), white.getResultIntent())));
    }

    @Test
    public void sharedPosterGoesToTheAlbumOrWeChatAndPagesAndImagesToWeChat() throws Exception {
        // Makes WeChat appear installed, so shares hand intents to its package, which
        // weChatRequest() checks.
        WeChatApp.install();
        ShareJSInterface share = page(0).js("appShare");
        // A 120 px QR code as a PNG data URL, the form the page passes in qrcodeImage.
        String qrCode = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)));
        // %d takes shareType. In this test, 1 saves the poster to the album and 3 sends it to
        // WeChat's timeline as an image.
        String poster = "{\"shareType\":%d,\"title\":\"邀请好友\",\"description\":\"一起投标\",\"qrcodeImage\":\""
                + qrCode + "\",\"qrcodeDescription\":\"扫码下载\"}";
        assertEquals("true, ''", page(0).answer("appShare", "onShareCallback", () -> share.share(String.format(poster, 1))));
        // album() lists saved images in order; index 0 is this first poster.
        Bitmap saved = PhotoTest.album().get(0);
        // The poster is rendered at the width of the window's decor view.
        assertEquals(main.getWindow().getDecorView().getWidth(), saved.getWidth());
        // the title block's blue above the QR code block's white
        assertEquals(0x0F5BFF, saved.getPixel(2, 2) & 0xFFFFFF, 0x202020);

        assertEquals("true, ''", page(0).answer("appShare", "onShareCallback", () -> share.share(String.format(poster, 3))));
        SendMessageToWX.Req timeline = weChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertTrue(timeline.message.mediaObject instanceof WXImageObject);

        // shareWebPage downloads imageUrl for the thumbnail before starting WeChat. This call has
        // no page callback, so the test polls until an activity start appears instead of using
        // answer.
        server.putObject("share/thumb.png", png(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB)));
        share.shareWebPage("{\"platformType\":2,\"title\":\"招标公告\",\"description\":\"详情\",\"webpageUrl\":\"https://"
                + server.host() + "/notice/1\",\"imageUrl\":\"https://" + server.host() + "/share/thumb.png\"}");
        assertTrue(AppServer.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        SendMessageToWX.Req webPage = weChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, webPage.scene);
        assertEquals("招标公告", webPage.message.title);
        assertEquals("https://" + server.host() + "/notice/1", ((WXWebpageObject) webPage.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows the downloaded image was attached to the message.
        assertTrue(webPage.message.thumbData.length > 0);
        // a full-size photo as the thumbnail still reaches WeChat, which takes thumbnails up to 64 KB
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        BufferedImage photo = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
        // Random pixels with a fixed seed hardly compress: the raw data is 1200 x 1200 x 3, about
        // 4.3 MB. The PNG stays far above 64 KB, and the app must shrink it to get under the
        // limit.
        photo.setRGB(0, 0, 1200, 1200, new java.util.Random(1).ints(1200 * 1200).toArray(), 0, 1200);
        server.putObject("share/photo.png", png(photo));
        share.shareWebPage("{\"platformType\":2,\"title\":\"招标公告\",\"webpageUrl\":\"https://"
                + server.host() + "/notice/1\",\"imageUrl\":\"https://" + server.host() + "/share/photo.png\"}");
        assertTrue(AppServer.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(weChatRequest().message.thumbData.length <= 64 * 1024);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // platformType 1 is not sent anywhere; the app only shows a toast, and no WeChat intent is
        // started.
        share.shareWebPage("{\"platformType\":1,\"webpageUrl\":\"https://" + server.host() + "/notice/1\"}");
        H5Page.idle();
        assertEquals("暂不支持分享到QQ", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // shareImageToFriend takes the data URL directly and sends it as an image to a WeChat
        // chat, the session scene.
        assertEquals("true, ''", page(0).answer("appShare", "onShareCallback", () -> share.shareImageToFriend(qrCode)));
        SendMessageToWX.Req image = weChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);

        // from the me tab's page, a poster with a sub-description: 750:1334, its card not cut
        ((android.view.ViewGroup) main.findViewById(R.id.app_fragment_main_tab_ll)).getChildAt(2).performClick();
        Launcher.settle();
        ShareJSInterface me = page(2).js("appShare");
        // Inserts subDescription as the first field by rewriting the JSON's opening, leaving
        // shareType 1 so the card is saved to the album.
        String section = String.format(poster, 1).replace("{\"shareType\"", "{\"subDescription\":\"限时\",\"shareType\"");
        assertEquals("true, ''", page(2).answer("appShare", "onShareCallback", () -> me.share(section)));
        // Index 1 is the second image saved in this test, after the first poster.
        Bitmap card = PhotoTest.album().get(1);
        // Height must be width * 1334 / 750 within 1 px of integer rounding; for example, a width
        // of 750 gives a height of 1334.
        assertEquals(card.getWidth() * 1334 / 750, card.getHeight(), 1);
    }

    @Test
    public void sealEditorDrawsTheSealTheSlidersSizeAndConfirmUploadsItWhileBackReportsTheCancel() throws Exception {
        SealGeneratorJSInterface seal = page(0).js("seal_generator");
        // stampShape 1 produces the round seal checked below; the unmodified SEAL, with shape 2,
        // produces the square one.
        seal.generatorSeal(SEAL.replace("\"stampShape\":2", "\"stampShape\":1"));
        // settle returns the activity then in front, here the editor the bridge opened.
        SealGeneratorActivity editor = (SealGeneratorActivity) Launcher.settle();
        assertEquals("某某建设有限公司", ((TextView) editor.findViewById(R.id.tv_subject)).getText().toString());
        ImageView preview = editor.findViewById(R.id.iv_seal_preview);
        Bitmap round = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview bitmap's width equals the 40 mm seal width converted to pixels for this
        // editor's display.
        int size = SealGeneratorActivity.mmToPx(editor, 40);
        assertEquals(size, round.getWidth());
        // a ring: ink at the top edge's middle, none in the corners
        assertTrue(ink(round, size / 2 - 3, 0, 6, size / 20) > 0);
        assertEquals(0, ink(round, 0, 0, size / 10, size / 10));
        // The round seal shows the seal code row; the square seal hides it.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_seal_code).getVisibility());

        ((Slider) editor.findViewById(R.id.seek_text_size)).setValue(90f);
        Bitmap larger = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue(ink(larger, 0, 0, size, size) > ink(round, 0, 0, size, size));
        ((Slider) editor.findViewById(R.id.seek_text_spacing)).setValue(30f);
        // Changing text spacing redraws again, giving a bitmap that differs from the one after the
        // size change.
        assertFalse(larger.sameAs(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        editor.findViewById(R.id.btn_confirm).performClick();
        H5Page.idle();
        // Confirm opens a dialog; clicking its confirm button starts the upload, and the callback
        // follows from it.
        View authorise = ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn);
        assertEquals("true,''", page(0).answer("seal_generator", "onSealGeneratorCallback", authorise::performClick));
        // The server records seals per token; index 0 is the one just uploaded, with the request's
        // stampName kept.
        JSONObject uploaded = server.shell.seals(TOKEN).get(0);
        assertEquals("公章", uploaded.getString("stampName"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(uploaded.getString("imageBase64"))));
        // The uploaded image has the preview's pixel width.
        assertEquals(size, image.getWidth());
        assertTrue(editor.isFinishing());

        // a square seal, without the seal code; back tells the page of the cancel
        seal.generatorSeal(SEAL);
        SealGeneratorActivity square = (SealGeneratorActivity) Launcher.settle();
        Bitmap squareSeal = ((BitmapDrawable) ((ImageView) square.findViewById(R.id.iv_seal_preview)).getDrawable()).getBitmap();
        assertTrue(ink(squareSeal, 0, 0, size / 10, size / 10) > 0);
        assertEquals(View.GONE, square.findViewById(R.id.layout_seal_code).getVisibility());
        // Takes the first DefaultNavigationButton in the editor's navigation bar, since the
        // predicate accepts any view; clicking it cancels the editor.
        View back = H5Page.find(square.findViewById(R.id.seal_generator_navbar_fl), DefaultNavigationButton.class, view -> true);
        assertEquals("false,'生成印章失败 [用户取消]'", page(0).answer("seal_generator", "onSealGeneratorCallback", back::performClick));
        // the system back too
        seal.generatorSeal(SEAL);
        SealGeneratorActivity again = (SealGeneratorActivity) Launcher.settle();
        // The system back press produces the same cancel answer as the bar's back button.
        assertEquals("false,'生成印章失败 [用户取消]'", page(0).answer("seal_generator", "onSealGeneratorCallback", again::onBackPressed));
    }

    @Test
    public void sealParametersAreValidatedBeforeTheEditorOpens() throws Exception {
        SealGeneratorJSInterface seal = page(0).js("seal_generator");
        // Without stampShape, validation answers false with an error message before any editor
        // starts.
        assertEquals("false,'认证失败 [参数不合法]'", page(0).answer("seal_generator", "onSealGeneratorCallback",
                () -> seal.generatorSeal(SEAL.replace(",\"stampShape\":2", ""))));
        // The front activity stays MainActivity, showing that no editor was opened.
        assertTrue(Launcher.settle() instanceof MainActivity);
    }

    @Test
    @Config(shadows = ShadowPlaceGeocoder.class)
    public void locationTheHostProvidesReachesThePageAsProvinceAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions up front means no permission request is made.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2592);
        here.setLongitude(120.1300);
        here.setAccuracy(10);
        // Feeds the GPS fix to the location manager; the shadowed geocoder turns these coordinates
        // into the names the page gets.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        LocationJSInterface location = page(0).js("appLocation");
        // The callback has two arguments, province then city.
        assertEquals("'浙江省','杭州市'", page(0).answer("appLocation", "onGetUserLocationCityCallback", location::getUserLocationCity));
    }

    @Test
    public void withoutALocationThePageGetsTheEmptyAnswerAfterTheTimeout() throws Exception {
        // the location permission is asked for and never answered
        LocationJSInterface location = page(0).js("appLocation");
        location.getUserLocationCity();
        // After 59 seconds there is still no callback; one more second produces the empty pair, so
        // the timeout falls between 59 and 60 seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(page(0).scripts().toString().contains("onGetUserLocationCityCallback("));
        assertEquals("'',''", page(0).answer("appLocation", "onGetUserLocationCityCallback",
                () -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)));
    }

    @Test
    public void whitelistAnswerSwitchesTheH5DomainOrKeepsIt() throws Exception {
        // Reads the bundled main config from the source tree, so only the two replaced fields
        // differ from what the app ships with.
        String mainConfig = new String(Files.readAllBytes(Paths.get("src/main/assets/config/app/main.config")), "utf-8");
        // Turns aAllEnable off and names a B domain, so the whitelist answer alone decides whether
        // the app switches to it.
        server.putConfig("app/main.config", mainConfig.replace("\"aAllEnable\":true", "\"aAllEnable\":false")
                .replace("\"bH5Domain\":\"\"", "\"bH5Domain\":\"b-m.app.tender.example\""));
        String h5Domain = DomainManager.getH5Domain();
        ABTestJSInterface abTest = page(0).js("appABTest");
        // The third argument, false, shows the user is not whitelisted; the next line checks the
        // H5 domain stayed as it was.
        assertEquals("true, '', false", page(0).answer("appABTest", "onCanGotoBCallback", () -> abTest.canGotoB("{}")));
        assertEquals(h5Domain, DomainManager.getH5Domain());

        // the default environment took the api domain back from the stand-in
        server.pointApp(RuntimeEnvironment.getApplication());
        // Whitelists the account behind TOKEN, so the next canGotoB switches domains.
        server.shell.addToWhitelist(TOKEN, 1);
        abTest.canGotoB("{}");
        // The domain switch happens after the server answers, so the test polls until the H5
        // domain becomes the B domain.
        assertTrue(AppServer.idleUntil(() -> "b-m.app.tender.example".equals(DomainManager.getH5Domain())));
        // the app runs scripts only in pages of the H5 domain: a page on the B domain hears it stays there
        H5Page pageB = H5Page.open(DomainManager.getH5Url("/#/home"));
        ABTestJSInterface abTestB = pageB.js("appABTest");
        // On a page of the B domain, the same call answers true as its third argument.
        assertEquals("true, '', true", pageB.answer("appABTest", "onCanGotoBCallback", () -> abTestB.canGotoB("{}")));
    }

    @Test
    public void channelIsTheOuterChannelOfTheChannelConfig() {
        // The channel bridge returns "official" as the APK channel id.
        assertEquals("official", ((ChannelJSInterface) page(0).js("appChannel")).getApkChannelId());
    }

    /** pixels of the seal's red ink in the rectangle */
    private static int ink(Bitmap bitmap, int left, int top, int width, int height) {
        // A pixel counts as red ink when alpha is above 0x80, red above 0x80 and blue below 0x60;
        // green is not checked. White paper, with blue 0xFF, and transparent pixels, with alpha 0,
        // never count.
        int count = 0;
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                int pixel = bitmap.getPixel(x, y);
                count += (pixel >>> 24) > 0x80 && ((pixel >> 16) & 0xFF) > 0x80 && (pixel & 0xFF) < 0x60 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Encodes an image to PNG bytes in memory, for server objects and data URLs.
     */
    private static byte[] png(BufferedImage image) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The message the app handed to WeChat last. */
    private static SendMessageToWX.Req weChatRequest() {
        // Takes the next started intent and requires it to target WeChat's package; the request is
        // rebuilt from the intent's extras, the bundle form the SDK sends.
        Intent intent = next();
        assertEquals(WeChatApp.PACKAGE, intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /**
     * The tab pages are the child fragments of the first fragment in main's fragment manager, in
     * tab order, so the index is the tab position.
     */
    private H5Page page(int tab) {
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments();
        return H5Page.in(pages.get(tab).getView());
    }

    /**
     * Pops the next started activity intent from the application's queue. It fails the test at
     * once when nothing was started, instead of failing later on a null intent.
     */
    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
