/*
 * Drives the appOCR JS object of a page through the OCR camera activity and a recogniser on the
 * per-test server, which returns the words registered for a picture's bytes with
 * server.face.words. Each test opens the page and registers fields for a distinct picture. Inside
 * page.answer it calls a detect method, and camera starts CameraActivity with that picture and
 * passes the result back. card pulls the JSON out of the callback's third argument. The checks
 * cover id-card fields, id and expiry validation, the back-side upload, a business licence, and a
 * foreign activity result arriving while a capture is pending.
 */
package cn.valvofen.lib.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.ocr.jsinterface.ORCJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * appOCR from a page: id cards and business licences taken with the OCR camera and read by Baidu's
 * recogniser (the host's, with the words it states for each picture).
 */
@RunWith(AppTestRunner.class)
public class OCRTest {
    /**
     * ossInfo sent with the back side, so that its picture is uploaded for user u1.
     */
    private static final String OSS = "{\"userId\":\"u1\",\"ownerType\":1,\"businessType\":\"idcard\",\"resourceType\":2}";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private ORCJSInterface ocr;

    @Test
    public void idCardFrontAndBackAreReadCheckedAndUploaded() throws Exception {
        open();
        // Each seed gives different picture bytes, so the server can map each picture to its own
        // words.
        byte[] front = picture(1);
        server.face.words(front, fields("姓名", "张三", "公民身份号码", "110101199001011234", "出生", "19900101",
                "性别", "男", "民族", "汉", "住址", "北京市朝阳区'望京'路1号"));
        String answer = page.answer("appOCR", "onDetectIdCardCallback", () -> {
            ocr.detectIdCard("{\"id\":\"110101199001011234\",\"name\":\"张三\"}");
            camera(front);
        });
        assertTrue(answer, answer.startsWith("true, '', '"));
        // the address's quote is dropped, as in the module's messages, so that the script stays whole
        assertEquals("北京市朝阳区望京路1号", card(answer).getJSONObject("frontInfo").getString("address"));
        assertEquals("19900101", card(answer).getJSONObject("frontInfo").getString("birthday"));

        // The expected id differs from the recognised 110101199001011234, so validation fails and
        // the third argument is empty.
        assertEquals("false, '校验身份证信息失败 [身份证号不一致]', ''", page.answer("appOCR", "onDetectIdCardCallback", () -> {
            ocr.detectIdCard("{\"id\":\"110101199001015678\"}");
            camera(front);
        }));

        byte[] back = picture(2);
        server.face.words(back, fields("签发日期", "20150101", "失效日期", "20350101", "签发机关", "北京市公安局朝阳分局"));
        answer = page.answer("appOCR", "onDetectIdCardCallback", () -> {
            // The recognised expiry 20350101 is later than the maxExpireDate 20300101, so this
            // card passes. The last call below raises the limit to 20400101, and the same card
            // then fails.
            ocr.detectIdCard("{\"isBack\":true,\"maxExpireDate\":20300101,\"ossInfo\":" + OSS + "}");
            camera(back);
        });
        JSONObject backInfo = card(answer).getJSONObject("backInfo");
        assertEquals(20350101, backInfo.getIntValue("expireDate"));
        assertEquals("北京市公安局朝阳分局", backInfo.getString("issuingAuthority"));
        assertTrue(answer, card(answer).getString("url").startsWith("https://"));
        // Only the back-side call carries ossInfo, so exactly one upload finishes.
        assertEquals(1, server.count("/resource/finishUpload"));

        assertEquals("false, '校验身份证信息失败 [身份证已过期或即将过期]', ''", page.answer("appOCR", "onDetectIdCardCallback", () -> {
            ocr.detectIdCard("{\"isBack\":true,\"maxExpireDate\":20400101}");
            camera(back);
        }));
    }

    @Test
    public void aBusinessLicenceIsReadFromTheRecognisersAnswer() throws Exception {
        open();
        byte[] licence = picture(3);
        server.face.words(licence, fields("单位名称", "某某建设有限公司", "社会信用代码", "91110105MA00000000", "法人", "李四",
                "成立日期", "2018年01月01日", "有效期", "长期", "经营范围", "无"));
        String answer = page.answer("appOCR", "onDetectBusinessLicenseCallback", () -> {
            ocr.detectBusinessLicense("{}");
            camera(licence);
        });
        JSONObject info = card(answer);
        assertEquals("某某建设有限公司", info.getString("companyName"));
        assertEquals("91110105MA00000000", info.getString("licenseNum"));
        assertEquals("李四", info.getString("legalName"));
        assertEquals("长期", info.getString("expirationDate"));
        // The scope, recognised as 无, comes back as an empty businessScope.
        assertEquals("", info.getString("businessScope"));
    }

    @Test
    public void anotherScreensResultLeavesThePendingCaptureAlone() throws Exception {
        open();
        byte[] front = picture(4);
        server.face.words(front, fields("姓名", "王五", "公民身份号码", "110101199001019999", "出生", "19900101",
                "性别", "男", "民族", "汉", "住址", "北京市"));
        String answer = page.answer("appOCR", "onDetectIdCardCallback", () -> {
            ocr.detectIdCard("{}");
            H5Page.idle();
            // a picker of the page answers while the camera is open
            Shadows.shadowOf(page.activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
            H5Page.idle();
            camera(front);
        });
        assertTrue(answer, answer.startsWith("true, '', '"));
    }

    private void open() {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        page = H5Page.open(DomainManager.getH5Url("/#/me"));
        ocr = page.js("appOCR");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The OCR camera opened by the page takes the picture in its view and hands its result back. */
    private void camera(byte[] picture) {
        H5Page.idle();
        // The detect call must have started the OCR camera for a result.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // The static view field sets the picture that the camera activity takes when it is set up.
        CameraActivity.view = picture;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(camera);
        // The camera's result code and intent are delivered back to the page activity as if the
        // system had returned them.
        Shadows.shadowOf(page.activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static JSONObject card(String answer) {
        // Skips to the second ", '" separator and takes the text after it, dropping the last
        // character. For example, "true, '', '{...}'" yields {...}.
        return JSON.parseObject(answer.substring(answer.indexOf(", '", answer.indexOf(", '") + 1) + 3, answer.length() - 1));
    }

    /**
     * Arguments alternate key and value, and LinkedHashMap keeps their order. An odd count throws
     * on the missing value.
     */
    private static Map<String, String> fields(String... pairs) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    /** A small JPEG, different for each seed. */
    public static byte[] picture(int seed) throws java.io.IOException {
        // The image is black except for one white pixel at (seed, seed), so seed must lie within 0
        // to 39.
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(seed, seed, 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
