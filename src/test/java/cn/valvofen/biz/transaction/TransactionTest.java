/*
 * Exercises the appTransaction calls that a logged-in bid page makes for signing, decryption and
 * closing a channel, against a TradeServer channel keyed by QR code. openPage must run first: it
 * stores the login, opens the page and sets the shared page, trade, security and center fields.
 * Signers come from a cloud shield applied for through the security interface or from a phone
 * shield's SM2 cert, and channels are seeded with digests to sign or secrets to decrypt. Each test
 * calls a trade method, reads the callback's argument text through answer, and checks the
 * channel's records and the server's request counts.
 */
package cn.valvofen.biz.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valvofen.biz.transaction.jsinterface.TransactionJSInterface;
import cn.valvofen.biz.transaction.util.TransactionUtil;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.CaServer;
import cn.valvofen.host.TradeServer;
import cn.valvofen.host.WeChatApp;
import cn.valvofen.lib.security.CloudShieldTest;
import cn.valvofen.lib.security.PhoneShieldTest;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/**
 * The trading jobs a bid page runs through appTransaction, against the trade center's channel for
 * its QR code: signing bids with a cloud or phone shield's CA cert or in Puhua's mini-program,
 * decrypting bids, closing the channel.
 */
@RunWith(AppTestRunner.class)
public class TransactionTest {
    /**
     * The phone shield's PIN, sent with every signature and decryption request.
     */
    private static final String PIN = PhoneShieldTest.PIN;

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private TransactionJSInterface trade;
    private SecurityJSInterface security;
    private TradeServer center;

    /** The logged-in user's bid page. */
    private void openPage() {
        // The login's token is PhoneShieldTest.TOKEN, and phoneSigner derives its caUserId from
        // the same token, so the two must match.
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"" + PhoneShieldTest.TOKEN + "\"}");
        page = H5Page.open(DomainManager.getH5Url("/#/bid"));
        trade = page.js("appTransaction");
        security = page.js("security");
        center = TradeServer.of(server);
    }

    /**
     * Runs call and returns the arguments of the named appTransaction callback as text, for
     * example "true, ''".
     */
    private String answer(String callback, Runnable call) throws Exception {
        return page.answer("appTransaction", callback, call);
    }

    /** The user's cloud shield (user key made, cloud CA cert applied for) as the trade center names its CA signer. */
    private JSONObject cloudSigner() throws Exception {
        // The user key is made before applyCert, which asks for a cloud shield cert.
        CloudShieldTest.createUserKey();
        // Splitting the callback's arguments on single quotes puts the second quoted value at
        // index 3: "true, '', 'id'" splits into "true, ", "", ", ", "id", and that value is the
        // shield id.
        String args = page.answer("security", "onApplyCertCallback", () -> security.applyCert(
                "{\"caId\":\"1\",\"orderId\":\"o-c\",\"companyId\":\"c-1\",\"cloudShield\":true}"));
        JSONObject shield = server.shield(args.split("'")[3]);
        // "keyLable" is read in that spelling from the server's shield record and passed on as
        // caKeyLabel.
        return signer(shield.getString("caUserId"), shield.getString("pubKey"), new JSONObject().fluentPut("cloudShield", true)
                .fluentPut("shieldId", args.split("'")[3]).fluentPut("caKeyLabel", shield.getString("keyLable"))
                .fluentPut("licToken", shield.getString("licToken")));
    }

    /** The user's phone shield SM2 cert (CA PIN set, a paid order's cert applied for). */
    private JSONObject phoneCert() throws Exception {
        // The CA PIN is set before the paid order's cert is applied for.
        PhoneShieldTest.setCaPin(security);
        return PhoneShieldTest.certOf(PhoneShieldTest.paidCert(page, server, "o-p", false), 1);
    }

    /** The phone shield's CA signer with the key of its cert "signCert" or "encCert". */
    private static JSONObject phoneSigner(JSONObject cert, String kind) throws Exception {
        return signer(CaServer.caUserId(PhoneShieldTest.TOKEN), PhoneShieldTest.sm2Key(cert.getString(kind)),
                new JSONObject().fluentPut("cloudShield", false).fluentPut("shieldId", "phone"));
    }

    private static JSONObject signer(String caUserId, String pubKey, JSONObject certInfo) {
        // Adds shieldName and shieldIndex to the caller's certInfo in place, then nests that same
        // object in the signer.
        certInfo.fluentPut("shieldName", "盾").put("shieldIndex", 0);
        return new JSONObject().fluentPut("caId", "1").fluentPut("caUserId", caUserId).fluentPut("algorithm", 1)
                .fluentPut("pubKey", pubKey).fluentPut("certInfo", certInfo);
    }

    private static String digest(String file) throws Exception {
        // A Base64 SHA-256 of the text's UTF-8 bytes: the form in which the channel queues digests
        // and the page receives them.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(file.getBytes(StandardCharsets.UTF_8)));
    }

    /** The page's signature request for its QR code. */
    private static String signature(String qrCode, int signType, JSONObject signer, boolean needUploadCert) {
        // shieldId and cloudShield come from the signer's certInfo and caUserId from the signer
        // itself; every request carries the shared PIN and pretreatmentPlaintext true.
        return new JSONObject().fluentPut("shieldId", signer.getJSONObject("certInfo").getString("shieldId")).fluentPut("companyId", "c-1")
                .fluentPut("qrCode", qrCode).fluentPut("needUploadCert", needUploadCert).fluentPut("pretreatmentPlaintext", true)
                .fluentPut("pin", PIN).fluentPut("caUserId", signer.getString("caUserId"))
                .fluentPut("cloudShield", signer.getJSONObject("certInfo").getBooleanValue("cloudShield")).fluentPut("signType", signType).toJSONString();
    }

    @Test
    public void caSignaturesOfCloudAndPhoneShieldsVerifyAtTheTradeCenterAndPuhuaSignsInItsMiniProgram() throws Exception {
        openPage();
        JSONObject cloud = cloudSigner();
        JSONObject phone = phoneSigner(phoneCert(), "signCert");
        // Each channel is opened for signing under its QR code, and sign queues a digest for a
        // given signer.
        TradeServer.Channel cloudChannel = center.open("qr-1", TradeServer.SIGN);
        cloudChannel.sign(digest("标书一"), cloud);
        TradeServer.Channel phoneChannel = center.open("qr-2", TradeServer.SIGN);
        phoneChannel.sign(digest("标书二"), phone);
        phoneChannel.sign(digest("标书三"), phone);

        // With signType 1 and needUploadCert true, the app signs the queued digest and uploads the
        // cert, which the channel records.
        assertEquals("true, ''", answer("onSignatureCallback", () -> trade.signature(signature("qr-1", 1, cloud, true))));
        assertTrue(cloudChannel.digests.get(0).containsKey("signature"));
        assertEquals(cloud.getString("caUserId"), cloudChannel.cert.getString("caUserId"));
        assertEquals("true, ''", answer("onSignatureCallback", () -> trade.signature(signature("qr-2", 1, phone, true))));
        // The phone channel holds two digests; index 1 being signed shows the second was signed as
        // well.
        assertTrue(phoneChannel.digests.get(1).containsKey("signature"));
        // The phone shield's uploaded cert carries its SM2 public key as sm2SignPubKey.
        assertEquals(phone.getString("pubKey"), phoneChannel.cert.getString("sm2SignPubKey"));

        // signType 2 below does not sign in the app. It launches a mini-program whose path carries
        // the digest as "c" inside its parm query.
        WeChatApp.install();
        TradeServer.Channel puhua = center.open("qr-3", TradeServer.SIGN);
        puhua.signWithPuhua(digest("标书四"), new JSONObject().fluentPut("sysCode", "s-1").fluentPut("uniqueIdentifier", "r-1").fluentPut("signInfo", "t-1"));
        trade.signature(signature("qr-3", 2, cloud, false));
        assertTrue(AppServer.idleUntil(() -> WeChatApp.providerRequest("launchWXMiniprogram") != null));
        String path = WeChatApp.providerRequest("launchWXMiniprogram").get(2);
        assertTrue(path, path.startsWith("pages/main-company/company/company?parm=") && path.contains("\"c\":\"" + digest("标书四") + "\""));
        // signed in the mini-program, the user comes back to the page
        puhua.signedByPuhua(digest("标书四"));
        // The callback only comes once the page's activity goes through pause, stop, restart and
        // resume, as on the user's return from the mini-program.
        assertEquals("true, ''", answer("onSignatureCallback", () -> page.controller.pause().stop().restart().resume()));
    }

    @Test
    public void signatureContentIsTheDigestAndASignatureWithItSignsThatDigestWithoutDecrypting() throws Exception {
        openPage();
        JSONObject cloud = cloudSigner();
        // The flags combine, so this one channel holds both a digest to sign and a secret to
        // decrypt.
        TradeServer.Channel channel = center.open("qr-1", TradeServer.SIGN | TradeServer.DECRYPT);
        channel.sign(digest("标书一"), cloud);
        channel.secret("开标密钥".getBytes(StandardCharsets.UTF_8), cloud);

        String content = new JSONObject().fluentPut("shieldId", cloud.getJSONObject("certInfo").getString("shieldId")).fluentPut("companyId", "c-1")
                .fluentPut("qrCode", "qr-1").fluentPut("needUploadCert", false).fluentPut("caUserId", cloud.getString("caUserId"))
                .fluentPut("cloudShield", true).toJSONString();
        // getSignatureContent answers with the QR code and the pending digest, but leaves that
        // digest unsigned.
        assertEquals("true, '', 'qr-1', '" + digest("标书一") + "'", answer("onGetSignatureContentCallback", () -> trade.getSignatureContent(content)));
        assertFalse(channel.digests.get(0).containsKey("signature"));
        // The uuid request count is kept so the test can show that signing with signatureContent
        // fetched no new channel uuid.
        int uuidRequests = server.count("/trade/getChannelUuid");
        // signatureContent carries the digest fetched above, and the app signs exactly that.
        JSONObject request = JSONObject.parseObject(signature("qr-1", 1, cloud, false)).fluentPut("signatureContent", digest("标书一"));
        assertEquals("true, ''", answer("onSignatureCallback", () -> trade.signature(request.toJSONString())));
        assertTrue(channel.digests.get(0).containsKey("signature"));
        assertEquals(uuidRequests, server.count("/trade/getChannelUuid"));
        // fetching the content neither decrypted the channel's secrets nor told the center it had
        assertEquals(0, server.count("/trade/getEncryptInfo"));
        assertEquals(0, server.count("/trade/uploadDecryptInfo"));
        // all signed: the center answers signed with no digest, a success without content
        assertEquals("true, '', 'qr-1', ''", answer("onGetSignatureContentCallback", () -> trade.getSignatureContent(content)));
    }

    @Test
    public void aSignatureOfPrefetchedContentThatFailsFailsOnThePage() throws Exception {
        openPage();
        // "no-such-key" as caKeyLabel makes the cloud signing fail even though the content fetch
        // succeeds.
        JSONObject signer = signer("u-1", "-", new JSONObject().fluentPut("cloudShield", true).fluentPut("shieldId", "s-1")
                .fluentPut("caKeyLabel", "no-such-key").fluentPut("licToken", "l-1"));
        TradeServer.Channel channel = center.open("qr-1", TradeServer.SIGN);
        channel.sign(digest("标书一"), signer);
        assertTrue(answer("onGetSignatureContentCallback", () -> trade.getSignatureContent(new JSONObject().fluentPut("shieldId", "s-1")
                .fluentPut("companyId", "c-1").fluentPut("qrCode", "qr-1").fluentPut("needUploadCert", false).fluentPut("caUserId", "u-1")
                .fluentPut("cloudShield", true).toJSONString())).startsWith("true, "));
        JSONObject request = JSONObject.parseObject(signature("qr-1", 1, signer, false)).fluentPut("signatureContent", digest("标书一"));
        String failed = answer("onSignatureCallback", () -> trade.signature(request.toJSONString()));
        // A failed signature answers false, with a message that starts with "签名失败".
        assertTrue(failed, failed.startsWith("false, '签名失败"));
        // the failure is told to the center too
        assertTrue(AppServer.idleUntil(() -> channel.digests.get(0).containsKey("errorMsg")));
    }

    @Test
    public void decryptedSecretsOfEachUserGoBackReencryptedInGroupsAndThePageHearsTheFailures() throws Exception {
        // The config's decryptGroupSize of 2 is read after the page opens, hence the idleUntil
        // below.
        server.putConfig("tradesystem.config", "{\"decryptGroupSize\":2}");
        openPage();
        assertTrue(AppServer.idleUntil(() -> TransactionUtil.getDecryptGroupSize() == 2));
        JSONObject cloud = cloudSigner();
        JSONObject phone = phoneSigner(phoneCert(), "encCert");
        TradeServer.Channel channel = center.open("qr-1", TradeServer.DECRYPT);
        channel.thirdPartyKey();
        for (String secret : new String[]{"密钥一", "密钥二", "密钥三"}) {
            channel.secret(secret.getBytes(StandardCharsets.UTF_8), cloud);
        }
        // The fourth secret goes to the phone signer's key; its ciphertext is kept for the
        // assertions below.
        JSONObject phoneSecret = channel.secret("密钥四".getBytes(StandardCharsets.UTF_8), phone);
        // A sixth-position entry made of one byte and the tail of the fourth's ciphertext; it is
        // the secret expected to stay undecrypted.
        channel.secret(new byte[1], phone, phoneSecret.getString("encryptedSecret").substring(4));

        String content = answer("onGetDecryptContentCallback", () -> trade.getDecryptContent(
                "{\"companyId\":\"c-1\",\"qrCode\":\"qr-1\",\"preDecrypt\":false}"));
        // getDecryptContent with preDecrypt false answers with content that includes the phone
        // secret's ciphertext.
        assertTrue(content, content.startsWith("true, '', '") && content.contains(phoneSecret.getString("encryptedSecret")));
        String decrypted = answer("onDecryptDataCallback", () -> trade.decryptData(
                "{\"companyId\":\"c-1\",\"qrCode\":\"qr-1\",\"pin\":\"" + PIN + "\",\"preDecrypt\":true}"));
        // The last number is 1 here, with one secret left undecrypted, and 0 in the later call
        // where every secret decrypts.
        assertTrue(decrypted, decrypted.startsWith("true, '") && decrypted.endsWith("', 0, 1"));
        for (int i = 0; i < 4; i++) {
            assertTrue(channel.secrets.get(i).getBooleanValue("decrypted"));
        }
        assertFalse(channel.secrets.get(4).getBooleanValue("decrypted"));
        // Encrypt info is fetched once for each user, the cloud signer and the phone signer.
        assertEquals(2, server.count("/trade/getEncryptInfo"));
        // cloud: 2 + 1, phone: 2
        assertEquals(3, server.count("/trade/uploadDecryptInfo"));

        // A secret added after the first round is decrypted in a later call made with preDecrypt
        // false.
        channel.secret("密钥五".getBytes(StandardCharsets.UTF_8), cloud);
        assertEquals("true, '', 0, 0", answer("onDecryptDataCallback", () -> trade.decryptData(
                "{\"companyId\":\"c-1\",\"qrCode\":\"qr-1\",\"pin\":\"" + PIN + "\",\"preDecrypt\":false}")));
        assertTrue(channel.secrets.get(5).getBooleanValue("decrypted"));
    }

    @Test
    public void closeChannelClosesItAtTheTradeCenterAndEndsTheWaitingSignature() throws Exception {
        openPage();
        TradeServer.Channel channel = center.open("qr-1", TradeServer.SIGN);
        // No digest is queued for this signer, so the signature request keeps asking the centre
        // for one.
        JSONObject signer = signer("u-1", "-", new JSONObject().fluentPut("cloudShield", true).fluentPut("shieldId", "s-1"));
        trade.signature(signature("qr-1", 1, signer, false));
        // no digest to sign yet: the page waits while the app asks again
        assertTrue(AppServer.idleUntil(() -> server.count("/trade/getSignInfo") > 0));
        trade.closeChannel();
        assertTrue(AppServer.idleUntil(() -> channel.closed));
        // the page hears it at the app's next poll, one poll interval after the last answer reached the app
        String closed = "onSignatureCallback(false, '签名失败 [用户取消]');}";
        assertTrue(AppServer.idleUntil(() -> {
            // Each check advances the main looper one second, so the app's poll timer fires
            // between checks.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return page.scripts().stream().anyMatch(script -> script.contains(closed));
        }));
        // Only one onSignatureCallback reached the page, so closing the channel ended the waiting
        // signature without a second answer.
        assertEquals(1, page.scripts().stream().filter(script -> script.contains("onSignatureCallback(")).count());
    }
}
