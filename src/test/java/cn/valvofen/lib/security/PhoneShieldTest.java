/*
 * Drives the phone shield calls of SecurityJSInterface from an opened H5Page and checks each
 * JavaScript callback's argument string against what the test server recorded. Most tests first
 * run setCaPin, because applying for a certificate, signing and decrypting take the CA PIN set
 * there. After that, ordering, paying and applying must happen in that order before any
 * certificate exists. answer wraps one call and returns the callback's arguments as a single
 * string, which the tests compare whole or split on single quotes to get a Base64 field. The
 * certificates come back as Base64 DER and are parsed with Bouncy Castle, so signatures, keys and
 * validity are checked outside the app.
 */
package cn.valvofen.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.CaServer;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.pin.CreatePinActivity;
import cn.valvofen.lib.security.pin.PinView;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quatetix.saas.mobileshield.sdk.AddressConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The phone shield jobs a page runs through the security interface with cloudShield false: CA
 * orders, the certificate applied for and renewed, its status, signing, encryption and digital
 * envelopes with the keys kept on the device under the user's CA PIN.
 */
@RunWith(AppTestRunner.class)
public class PhoneShieldTest {
    /**
     * The login token stored before the page opens and the token orders are made under; caUserId
     * is derived from it, so all three must agree.
     */
    public static final String TOKEN = "t-123";
    /**
     * Six digits typed twice on the create screen, then passed in the JSON of the sign and decrypt
     * calls.
     */
    public static final String PIN = "135790";
    /**
     * The algorithmType values found in the reported certInfos; certOf uses them to pick one
     * certificate.
     */
    private static final int SM2_CERT = 1;
    private static final int RSA_CERT = 3;
    /**
     * Curve parameters used to decode certificate points, so the tests can verify SM2 signatures
     * and encrypt to the device's key themselves.
     */
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    /**
     * JUnit applies the rule around each test method, so orders and PINs start empty in every
     * test.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private SecurityJSInterface security;
    /**
     * Computed from the same TOKEN, so it equals the subject CN of issued certificates and the
     * caUserId the page sends.
     */
    private final String caUserId = CaServer.caUserId(TOKEN);

    @Before
    public void openPage() {
        // Stored before the page opens, so the page has a logged-in user whose token matches the
        // orders made under TOKEN.
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"" + TOKEN + "\"}");
        page = H5Page.open(DomainManager.getH5Url("/#/cert"));
        security = page.js("security");
    }

    /** Runs a call of the page and answers the arguments of the callback it then gets. */
    private String answer(String callback, Runnable call) throws Exception {
        return page.answer("security", callback, call);
    }

    /** The user sets the CA PIN on the PIN screen, typed twice. */
    public static void setCaPin(SecurityJSInterface security) throws Exception {
        // Requests a phone shield PIN (cloudShield false) rather than a reset; the shieldId is
        // only "-".
        security.showCreatePinPage("{\"cloudShield\":false,\"shieldId\":\"-\",\"resetPin\":false}");
        H5Page.idle();
        // The call only starts the PIN screen, so the test builds and sets up the activity itself
        // from the next started intent.
        CreatePinActivity screen = Robolectric.buildActivity(CreatePinActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        PinView pinView = screen.findViewById(ViewIds.lib_security_activity_create_pin_code);
        pinView.getEditText().setText(PIN);
        // Idling between the two entries lets the screen switch to its confirmation step, so the
        // second entry is read as the repeat.
        H5Page.idle();
        pinView.getEditText().setText(PIN);
        // the server has the PIN and the screen closes
        assertTrue(AppServer.idleUntil(screen::isFinishing));
        // Runs main-thread work the closing screen posted with a delay, so it cannot fire during
        // the caller's next call.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private String applyCert(String orderId) throws Exception {
        return answer("onApplyCertCallback", () -> security.applyCert(
                "{\"caId\":\"1\",\"orderId\":\"" + orderId + "\",\"companyId\":\"c-1\",\"cloudShield\":false}"));
    }

    /** A paid order's certificate, applied for by the page: the certificates the app reported to the server. */
    public static JSONArray paidCert(H5Page page, AppServer server, String orderId, boolean rsa) throws Exception {
        server.ca.order(orderId, TOKEN, false, rsa);
        server.ca.pay(orderId);
        // A successful apply answers true, 'null', the order id and an empty last field; any other
        // answer fails here before certificates are read.
        assertEquals("true, 'null', '" + orderId + "', ''", page.answer("security", "onApplyCertCallback", () -> ((SecurityJSInterface) page.js("security"))
                .applyCert("{\"caId\":\"1\",\"orderId\":\"" + orderId + "\",\"companyId\":\"c-1\",\"cloudShield\":false}")));
        return server.ca.orderRecord(orderId).getJSONArray("certInfos");
    }

    /** The reported certificate of the algorithm (EnumCertAlgorithm's value: 1 SM2, 3 RSA 2048). */
    public static JSONObject certOf(JSONArray certInfos, int algorithmType) {
        // Returns the first entry whose algorithmType matches, so with duplicates later entries
        // are never seen.
        for (Object certInfo : certInfos) {
            if (algorithmType == ((JSONObject) certInfo).getIntValue("algorithmType")) {
                return (JSONObject) certInfo;
            }
        }
        // The message carries the whole list, so a failed lookup shows what was actually reported.
        throw new AssertionError(algorithmType + " not in " + certInfos);
    }

    private static X509CertificateHolder x509(String cert) throws Exception {
        return new X509CertificateHolder(Base64.getDecoder().decode(cert));
    }

    /** The certificate's SM2 key as the page holds it: Base64 x||y. */
    public static String sm2Key(String cert) throws Exception {
        // For an SM2 key these octets are the 65-byte uncompressed point: a leading format byte,
        // then 32 bytes of x and 32 of y.
        byte[] point = x509(cert).getSubjectPublicKeyInfo().getPublicKeyData().getOctets();
        // Bytes 1 to 64 drop the format byte, which leaves the 64-byte x||y form that the page
        // sends as a public key.
        return b64(Arrays.copyOfRange(point, 1, 65));
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The certificate's status (1 unknown, 2 exists, 3 does not, 4 exception) for a phone user with this key. */
    private int certStatus(String publicKey) throws Exception {
        // Asks about a single entry for this user and key, so the status read below is that
        // entry's.
        String args = answer("onQueryCertStatusCallback", () -> security.queryCertStatus("{\"certType\":1,\"algorithm\":2,\"datas\":[{\"caUserId\":\""
                + caUserId + "\",\"publicKey\":\"" + publicKey + "\",\"shieldType\":1,\"cloudShield\":false}]}"));
        // The callback quotes a JSON array with escaped quotes, so the outer characters are cut
        // and \" is unescaped first; for example '[{\"status\":2}]' becomes [{"status":2}], giving
        // 2.
        return JSON.parseArray(args.substring(1, args.length() - 1).replace("\\\"", "\"")).getJSONObject(0).getIntValue("status");
    }

    @Test
    public void applyCertIssuesTheCertificatesOfAPaidOrderOnlyAndTellsTheServer() throws Exception {
        setCaPin(security);
        server.ca.order("o-1", TOKEN, false, true);
        // An unpaid order must fail when the CA token is fetched.
        assertEquals("false, '获取CAToken失败 [订单未支付]', '', ''", applyCert("o-1"));
        // The MobileShield directory under the app's files dir still not existing shows that the
        // failed apply left no keys on the device.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MobileShield").exists());

        server.ca.pay("o-1");
        assertEquals("true, 'null', 'o-1', ''", applyCert("o-1"));
        JSONArray certInfos = server.ca.orderRecord("o-1").getJSONArray("certInfos");
        // The order was made with rsa true, so one SM2 and one RSA certificate are expected.
        assertEquals(2, certInfos.size());
        JSONObject sm2 = certOf(certInfos, SM2_CERT);
        X509CertificateHolder signCert = x509(sm2.getString("signCert"));
        assertEquals("CN=" + caUserId + ",O=Valvofen,C=CN", signCert.getSubject().toString());
        assertEquals("CN=Local CA,O=MobileShield,C=CN", signCert.getIssuer().toString());
        // The SM2 sign and encryption certificates must carry different keys.
        assertNotEquals(sm2Key(sm2.getString("signCert")), sm2Key(sm2.getString("encCert")));
        assertTrue(sm2.getString("encPrivate").length() > 0);
        // The RSA certificate's key info is rebuilt with the JDK KeyFactory, which parses only if
        // it really is an RSA key.
        assertEquals("RSA", KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                x509(certOf(certInfos, RSA_CERT).getString("signCert")).getSubjectPublicKeyInfo().getEncoded())).getAlgorithm());
    }

    @Test
    public void ordersForANewCertAndForItsRenewalAreMadeWithTheCaAndReportedToTheServer() throws Exception {
        setCaPin(security);
        server.ca.order("o-2", TOKEN, false, false);
        server.ca.pay("o-2");
        // '0' with an empty message is the success answer of the order callbacks; the invoice
        // title must reach the order record.
        assertEquals("'0', ''", answer("onCreateApplyCertOrderCallback", () -> security.createApplyCertOrder(
                "{\"caId\":\"1\",\"orderId\":\"o-2\",\"invoiceTitle\":{\"title\":\"某某公司\",\"taxNumber\":\"9133\"}}")));
        JSONObject order = server.ca.orderRecord("o-2");
        // The value is the assertion message, so a failure shows the actual CA order id.
        assertTrue(order.getString("caOrderId"), order.getString("caOrderId").startsWith("CA-"));
        assertEquals("某某公司", order.getJSONObject("invoiceTitle").getString("title"));
        // Kept so the renewal order below can name the certificate's envelope.
        String envsn = order.getString("envsn");
        assertEquals("true, 'null', 'o-2', ''", applyCert("o-2"));

        server.ca.order("o-3", TOKEN, true, false);
        server.ca.pay("o-3");
        String renewal = "{\"caId\":\"1\",\"orderId\":\"o-3\",\"envsn\":\"";
        // A renewal naming an unknown envelope is refused with code '1' and the server's reason in
        // the message.
        assertEquals("'1', '创建延期证书订单失败 [no certificate with envelope ENV-x]'", answer("onCreateUpdateCertDateOrderCallback",
                () -> security.createUpdateCertDateOrder(renewal + "ENV-x\"}")));
        // Renewing with the envsn of the certificate just issued is accepted.
        assertEquals("'0', ''", answer("onCreateUpdateCertDateOrderCallback", () -> security.createUpdateCertDateOrder(renewal + envsn + "\"}")));
        // The renewal order must carry the same envelope but get its own CA order id.
        assertEquals(envsn, server.ca.orderRecord("o-3").getString("envsn"));
        assertNotEquals(order.getString("caOrderId"), server.ca.orderRecord("o-3").getString("caOrderId"));
    }

    @Test
    public void updateCertDateRenewsThePhoneCertsAndTheCloudShieldRefusesIt() throws Exception {
        setCaPin(security);
        JSONArray certInfos = paidCert(page, server, "o-4", true);
        server.ca.order("o-5", TOKEN, true, true);
        server.ca.pay("o-5");
        String update = "{\"caId\":\"1\",\"orderId\":\"o-5\",\"cloudShield\":";
        // A cloud shield renewal is refused on the app before any certificate is touched.
        assertEquals("false, '云证书不支持在App上续费'", answer("onUpdateCertDateCallback", () -> security.updateCertDate(update + "true}")));
        assertEquals("true, 'null'", answer("onUpdateCertDateCallback", () -> security.updateCertDate(update + "false}")));
        for (int algorithmType : new int[] {SM2_CERT, RSA_CERT}) {
            X509CertificateHolder signCert = x509(certOf(certInfos, algorithmType).getString("signCert"));
            X509CertificateHolder renewed = x509(certOf(server.ca.orderRecord("o-5").getJSONArray("certInfos"), algorithmType).getString("signCert"));
            // The renewed certificate keeps the same public key, so the keys on the device are
            // reused rather than new ones made.
            assertEquals(signCert.getSubjectPublicKeyInfo(), renewed.getSubjectPublicKeyInfo());
            // Whole days between the old and new expiry; a renewal that adds one year gives 365.
            long days = TimeUnit.MILLISECONDS.toDays(renewed.getNotAfter().getTime() - signCert.getNotAfter().getTime());
            assertEquals(365, days);
        }
    }

    @Test
    public void pinDialogOfAPhoneUserTakesTheCaPinOnly() throws Exception {
        setCaPin(security);
        security.showInputPinDialog("{\"shieldId\":\"-\",\"shieldName\":\"张三\",\"shieldIndex\":1,\"cloudShield\":false}");
        H5Page.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PinView pinView = dialog.findViewById(ViewIds.lib_security_dialog_input_pin_code);
        // A wrong PIN only shows a toast and keeps the dialog open for another try.
        pinView.getEditText().setText("000000");
        assertTrue(AppServer.idleUntil(() -> "PIN码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        // With the PIN set by setCaPin, the dialog answers the page with it.
        pinView.getEditText().setText(PIN);
        assertTrue(AppServer.idleUntil(() -> String.valueOf(page.lastScript())
                .contains("lib.security.onPinInputCompleteCallback('0', '', '" + PIN + "');")));
    }

    @Test
    public void certStatusOfAPhoneUserFollowsTheLocalKeyAndTheServersCert() throws Exception {
        setCaPin(security);
        // No certificate exists for a key that was never issued, so the status is 3.
        assertEquals(3, certStatus("AAAA"));
        String signKey = sm2Key(certOf(paidCert(page, server, "o-6", false), SM2_CERT).getString("signCert"));
        // Right after applying, the issued sign key is reported as existing (2).
        assertEquals(2, certStatus(signKey));
        assertEquals(4, certStatus(b64(new byte[64])));
        // Removing every file of the device's shield store makes the status fall back to 3, which
        // ties the status to the keys kept locally.
        for (File file : new File(RuntimeEnvironment.getApplication().getFilesDir(), "MobileShield").listFiles()) {
            assertTrue(file.delete());
        }
        assertEquals(3, certStatus(signKey));
    }

    @Test
    public void sm2AndRsaSignaturesAreStandardAndVerifyAndAWrongPinSignsNothing() throws Exception {
        setCaPin(security);
        JSONArray certInfos = paidCert(page, server, "o-7", true);
        byte[] text = "投标文件摘要".getBytes(StandardCharsets.UTF_8);
        // signCert and signPublicKey are only "-", so the signing key must come from the device
        // store for this user.
        String sign = "\"caUserId\":\"" + caUserId + "\",\"plaintext\":\"" + b64(text) + "\",\"pretreatmentPlaintext\":true,"
                + "\"signCert\":\"-\",\"signPublicKey\":\"-\",\"cloudShield\":false,";
        String sm2Signed = answer("onSignatureCallback", () -> security.signature("{" + sign + "\"algorithm\":2,\"pin\":\"" + PIN + "\"}"));
        assertTrue(sm2Signed, sm2Signed.startsWith("true, 'null', '"));
        // Splitting "true, 'null', 'SIG'" on quotes gives "true, ", "null", ", ", "SIG", so index
        // 3 is the Base64 signature.
        byte[] sm2Signature = Base64.getDecoder().decode(sm2Signed.split("'")[3]);
        // Bouncy Castle's SM2Signer with its default settings, so the app's signature must use the
        // same default user ID and digest to verify here.
        SM2Signer verifier = new SM2Signer();
        byte[] point = x509(certOf(certInfos, SM2_CERT).getString("signCert")).getSubjectPublicKeyInfo().getPublicKeyData().getOctets();
        // The full certificate point, format byte included, is decoded onto the SM2 curve to build
        // the public key.
        verifier.init(false, new ECPublicKeyParameters(SM2.getCurve().decodePoint(point), new ECDomainParameters(SM2)));
        verifier.update(text, 0, text.length);
        assertTrue(verifier.verifySignature(sm2Signature));

        String rsaSigned = answer("onSignatureCallback", () -> security.signature("{" + sign + "\"algorithm\":1,\"pin\":\"" + PIN + "\"}"));
        // The RSA signature must be SHA-1 with RSA over the plain text.
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                x509(certOf(certInfos, RSA_CERT).getString("signCert")).getSubjectPublicKeyInfo().getEncoded())));
        rsa.update(text);
        assertTrue(rsa.verify(Base64.getDecoder().decode(rsaSigned.split("'")[3])));

        // Verification gets only "-" for the public key, so the app finds the key for this user
        // itself.
        String verify = "{\"caUserId\":\"" + caUserId + "\",\"pretreatmentPlaintext\":true,\"signPublicKey\":\"-\",\"cloudShield\":false,";
        assertTrue(answer("onVerifySignatureCallback", () -> security.verifySignature(verify + "\"algorithm\":2,\"signature\":\""
                + sm2Signed.split("'")[3] + "\",\"plaintext\":\"" + b64(text) + "\"}")).startsWith("true, "));
        assertTrue(answer("onVerifySignatureCallback", () -> security.verifySignature(verify + "\"algorithm\":1,\"signature\":\""
                + rsaSigned.split("'")[3] + "\",\"plaintext\":\"" + b64(text) + "\"}")).startsWith("true, "));
        // The SM2 signature checked against different text must be rejected with the verifier's
        // reason.
        assertEquals("false, '验签失败 [signature does not verify]', ''", answer("onVerifySignatureCallback", () -> security.verifySignature(
                verify + "\"algorithm\":2,\"signature\":\"" + sm2Signed.split("'")[3] + "\",\"plaintext\":\"" + b64("改".getBytes(StandardCharsets.UTF_8)) + "\"}")));

        // Signing with a wrong PIN fails with the shield's error code, and the signature field is
        // 'null'.
        assertEquals("false, '签名失败 [0X00320000]', 'null'", answer("onSignatureCallback",
                () -> security.signature("{" + sign + "\"algorithm\":2,\"pin\":\"000000\"}")));
    }

    @Test
    public void textEncryptedToThePhoneCertDecryptsAloneAndInABatchWithTheRightPinOnly() throws Exception {
        setCaPin(security);
        String encKey = sm2Key(certOf(paidCert(page, server, "o-8", false), SM2_CERT).getString("encCert"));
        String text = b64("开标密钥".getBytes(StandardCharsets.UTF_8));
        // Encrypts to the SM2 encryption certificate's key in its 64-byte x||y form, as sm2Key
        // gives it.
        String encrypted = answer("onEncDataCallback", () -> security.encData("{\"pin\":\"" + PIN + "\",\"caUserId\":\"" + caUserId
                + "\",\"text\":\"" + text + "\",\"cloudShield\":false,\"encCert\":\"-\",\"encPublicKey\":\"" + encKey + "\",\"certAlgorithm\":1}"));
        assertTrue(encrypted, encrypted.startsWith("true, "));
        String cipher = encrypted.split("'")[3];

        String decrypt = "{\"caId\":\"1\",\"caUserId\":\"" + caUserId + "\",\"certAlgorithm\":1,\"cloudShield\":false,";
        // The decrypted text comes back in the third field, in the same Base64 form it was sent.
        assertEquals("true, '', '" + text + "', ''", answer("onPrivateKeyDecryptDataCallback",
                () -> security.privateKeyDecryptData(decrypt + "\"pin\":\"" + PIN + "\",\"ciphertext\":\"" + cipher + "\"}")));
        String batch = answer("onBatchDecryptDatasCallback", () -> security.batchDecryptDatas(
                decrypt + "\"pin\":\"" + PIN + "\",\"ciphertexts\":[\"" + cipher + "\",\"" + cipher.substring(4) + "\"]}"));
        JSONArray results = JSON.parseArray(batch.split("'")[3].replace("\\\"", "\""));
        // Each entry is answered on its own: the good one gives clearText and the corrupt one
        // gives errorMsg without failing the whole batch.
        assertEquals(text, results.getJSONObject(0).getString("clearText"));
        assertEquals("批量解密失败 = data does not decrypt", results.getJSONObject(1).getString("errorMsg"));

        // A wrong PIN fails decryption with the shield's error code.
        assertEquals("false, '解析数字信封失败 = 0X00320000', '', ''", answer("onPrivateKeyDecryptDataCallback",
                () -> security.privateKeyDecryptData(decrypt + "\"pin\":\"000000\",\"ciphertext\":\"" + cipher + "\"}")));
    }

    @Test
    public void digitalEnvelopeWrappedToThePhoneCertOpensTheAesData() throws Exception {
        setCaPin(security);
        String encCert = certOf(paidCert(page, server, "o-9", false), SM2_CERT).getString("encCert");
        // A random 16-byte AES key is wrapped with SM2 in C1C3C2 order to the encryption
        // certificate's key, as a sender of a digital envelope would.
        byte[] aesKey = new byte[16];
        new SecureRandom().nextBytes(aesKey);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(SM2.getCurve().decodePoint(
                x509(encCert).getSubjectPublicKeyInfo().getPublicKeyData().getOctets()), new ECDomainParameters(SM2)), new SecureRandom()));
        String envelope = b64(engine.processBlock(aesKey, 0, aesKey.length));
        byte[] bid = "报价：100万元".getBytes(StandardCharsets.UTF_8);
        // The data is AES-CBC with PKCS5 padding and a fixed IV; the expected answer holds the
        // plain bid, so the app has to open it with the same mode, padding and IV.
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec("n1Qx7Vb2Hn9Ir7Vo".getBytes(StandardCharsets.US_ASCII)));
        String data = b64(cbc.doFinal(bid));

        // The answer gives back both the unwrapped AES key and the decrypted data, each in Base64.
        assertEquals("true, '', '" + b64(aesKey) + "', '" + b64(bid) + "'", answer("onDecryptDigitalEnvelopeAndDataCallback",
                () -> security.decryptDigitalEnvelopeAndData("{\"caId\":\"1\",\"caUserId\":\"" + caUserId + "\",\"pin\":\"" + PIN
                        + "\",\"digitalEnvelope\":\"" + envelope + "\",\"certAlgorithm\":1,\"cloudShield\":false,"
                        + "\"symmetricEncryptAlgorithm\":2,\"ciphertext\":\"" + data + "\"}")));
    }

    @Test
    public void aCaTokenNeedsTheUsersPinAndApplyingAgainKeepsTheCertInForce() throws Exception {
        server.ca.order("o-10", TOKEN, false, false);
        server.ca.pay("o-10");
        // Before any CA PIN is set, getting the CA token fails on the empty PIN, even though the
        // order is paid.
        assertEquals("false, '获取CAToken失败 [PIN码为空]', '', ''", applyCert("o-10"));

        setCaPin(security);
        // paidCert places and pays o-10 again before applying.
        String signCert = certOf(paidCert(page, server, "o-10", false), SM2_CERT).getString("signCert");
        // the shield's server knows the user and the CA has the cert: both are taken as done
        assertEquals(signCert, certOf(paidCert(page, server, "o-11", false), SM2_CERT).getString("signCert"));
    }

    @Test
    public void certStatusIsUnknownWhileTheShieldsServerCannotBeReached() throws Exception {
        setCaPin(security);
        String signKey = sm2Key(certOf(paidCert(page, server, "o-12", false), SM2_CERT).getString("signCert"));
        AddressConfig.post_url = "https://localhost:1/MobileShield/mobileshield.do";
        // With the shield's post address pointing where nothing answers, the status is 1 (unknown)
        // rather than 3, so an unreachable server is not taken as a missing certificate.
        assertEquals(1, certStatus(signKey));
    }
}
