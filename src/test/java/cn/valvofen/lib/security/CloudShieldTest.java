/*
 * Exercises the security bridge of an H5 cert page in cloud shield mode, against a shadowed engine
 * (ShadowDoeApi) and a fake AppServer. The server keeps the shield and authorisation records.
 * openPage logs u1 in and opens the page before each test. Most tests then make the user key with
 * createUserKey and apply for a cert with applyCert. applyCert looks the returned shield id up on
 * the server, and that record supplies caUserId, pubKey, keyLable and licToken for later requests.
 * Page answers are the callback's argument list as text, with strings in single quotes, so
 * split("'") puts the second quoted argument at index 3. loseLocalKeyStore and createUserKey are
 * public static and need no instance.
 */
package cn.valvofen.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.CloudShieldServer;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasarix.data.api.ShadowDoeApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cloud shield jobs a page runs through the security interface with cloudShield true: the
 * user key, the cloud CA cert, signing, encryption, digital envelopes and CA authorisation.
 */
@RunWith(AppTestRunner.class)
public class CloudShieldTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private SecurityJSInterface security;
    private ShenSiSecurityImpl shenSi;

    @Before
    public void openPage() {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        page = H5Page.open(DomainManager.getH5Url("/#/cert"));
        security = page.js("security");
        // The implementation the factory returns for cloud mode is kept so the personal sign key
        // can be created directly, outside the page.
        shenSi = (ShenSiSecurityImpl) SecurityFactory.getSecurity(true);
    }

    /** Runs a call of the page and answers the arguments of the callback it then gets. */
    private String answer(String callback, Runnable call) throws Exception {
        return page.answer("security", callback, call);
    }

    /** The device loses the engine's local key store (the app's files dir/DoeFile). */
    public static void loseLocalKeyStore() throws Exception {
        // Files.walk lists a directory before its contents; sorting in reverse deletes children
        // first, so each directory is empty by the time it is removed.
        try (Stream<Path> files = Files.walk(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DoeFile").toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** The user key, made as the main screen does once the user has logged in. */
    public static String createUserKey() throws Exception {
        // The one-slot array is null until the callback writes it, which is what the wait below
        // polls.
        String[] label = new String[1];
        ((ShenSiSecurityImpl) SecurityFactory.getSecurity(true)).createUserKey("test", new SimpleShenSiCallback() {
            @Override
            public void onCreateUserKeyCompleted(EnumUserKeyExistStatus status, String userKey, String errorMsg) {
                // On EXIST the label is the key; otherwise the error text is stored, so a failure
                // still ends the wait and becomes the return value.
                label[0] = status == EnumUserKeyExistStatus.EXIST ? userKey : errorMsg;
            }
        });
        assertTrue(AppServer.idleUntil(() -> label[0] != null));
        return label[0];
    }

    /** A cloud CA cert for the order, applied for by the page: the server's record of the shield. */
    private JSONObject applyCert(String orderId) throws Exception {
        String args = answer("onApplyCertCallback", () -> security.applyCert(
                "{\"caId\":\"1\",\"orderId\":\"" + orderId + "\",\"companyId\":\"c-1\",\"cloudShield\":true}"));
        // A successful answer reads true, an empty error, then the shield id in quotes.
        assertTrue(args, args.startsWith("true, '', '"));
        // For an answer such as true, '', 'S1', '' the split gives ["true, ", "", ", ", "S1", ",
        // "], so index 3 is the shield id.
        return server.shield(args.split("'")[3]);
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    public void userKeyIsFoundOnceMadeAndComesBackFromItsBackupAfterTheLocalStoreIsLost() throws Exception {
        server.putUser("u1", "张三", "13800000000", false);
        // Before any key exists the status is 1, with the server's failure to find a label as the
        // message.
        assertTrue(answer("onGetLocalUserKeyCallback", () -> security.checkLocalUserKeyStatus("{}"))
                .startsWith("1, '查询服务器用户密钥标识失败 [userKeyLabel未创建]'"));
        String label = createUserKey();
        // Once made, the key is reported with status 2 and its label.
        assertEquals("2, '', '" + label + "', ''", answer("onGetLocalUserKeyCallback", () -> security.checkLocalUserKeyStatus("{}")));
        // a new key is backed up to the user's own phone at once
        assertTrue(AppServer.idleUntil(() -> ShadowDoeApi.backupPhones(label) != null
                && ShadowDoeApi.backupPhones(label).contains("13800000000")));

        // A second backup goes to another user, u2, protected by a password.
        assertEquals("true, '', ''", answer("onBackupUserKeyCallback", () -> security.backupUserKey(
                "{\"dataList\":[{\"userId\":\"u2\",\"name\":\"李四\",\"phone\":\"13900000000\",\"isCompanyUser\":false}],\"password\":\"pw-2468\"}")));
        loseLocalKeyStore();
        // With the local store gone, the status becomes 3 while the label is still the same, since
        // the label is known but its key is not on the device.
        assertEquals("3, '', '" + label + "', ''", answer("onGetLocalUserKeyCallback", () -> security.checkLocalUserKeyStatus("{}")));

        assertTrue(answer("onSendRestoreUserKeyCodeCallback",
                () -> security.sendRestoreUserKeyCode("{\"phoneNumber\":\"13900000000\"}")).startsWith("true, "));
        // The shadow engine keeps the last restore code per label, which stands in place of
        // reading the SMS.
        String code = ShadowDoeApi.lastRestoreCode(label);
        assertEquals("true, '', ''", answer("onRestoreUserKeyCallback",
                () -> security.restoreUserKey("{\"phoneNumber\":\"13900000000\",\"code\":\"" + code + "\"}")));
        // After the restore the key is found locally again, status 2.
        assertEquals("2, '', '" + label + "', ''", answer("onGetLocalUserKeyCallback", () -> security.checkLocalUserKeyStatus("{}")));
    }

    @Test
    public void applyCertRegistersTheUsersSignKeyOncePerOrder() throws Exception {
        String label = createUserKey();
        JSONObject shield = applyCert("o-1");
        // keyLable is the field name as the server record spells it.
        assertEquals(label, shield.getString("keyLable"));
        // Applying creates an authorisation that stays ungranted until authCA is called.
        assertFalse(server.auth(shield.getString("authId")).getBooleanValue("granted"));

        String again = answer("onApplyCertCallback", () -> security.applyCert(
                "{\"caId\":\"1\",\"orderId\":\"o-1\",\"companyId\":\"c-1\",\"cloudShield\":true}"));
        // The answer itself is the assertion message, so a wrong refusal text is shown in full on
        // failure.
        assertEquals(again, "false, '通知服务器签名密钥请求失败 [订单已开通云证书]', '', ''", again);
    }

    @Test
    public void signatureVerifiesAndATamperedTextDoesNot() throws Exception {
        createUserKey();
        JSONObject shield = applyCert("o-2");
        // Plaintext travels Base64 encoded in every request below.
        String text = b64("投标文件摘要".getBytes(StandardCharsets.UTF_8));
        String signed = answer("onSignatureCallback", () -> security.signature("{\"algorithm\":2,\"caUserId\":\""
                + shield.getString("caUserId") + "\",\"pin\":\"000000\",\"plaintext\":\"" + text
                + "\",\"pretreatmentPlaintext\":true,\"signCert\":\"-\",\"signPublicKey\":\"" + shield.getString("pubKey")
                + "\",\"cloudShield\":true,\"signCAKeyLabel\":\"" + shield.getString("keyLable")
                + "\",\"signLicToken\":\"" + shield.getString("licToken") + "\"}"));
        assertTrue(signed, signed.startsWith("true, '', '"));
        String signature = signed.split("'")[3];

        // The verify request ends with the plaintext value still open, so appending a text and a
        // closing quote and brace completes the JSON for either text.
        String verify = "{\"algorithm\":2,\"caUserId\":\"" + shield.getString("caUserId") + "\",\"signature\":\"" + signature
                + "\",\"pretreatmentPlaintext\":true,\"signPublicKey\":\"" + shield.getString("pubKey") + "\",\"cloudShield\":true,\"plaintext\":\"";
        assertTrue(answer("onVerifySignatureCallback", () -> security.verifySignature(verify + text + "\"}")).startsWith("true, "));
        String tampered = b64("投标文件摘要!".getBytes(StandardCharsets.UTF_8));
        // The same signature against a text with one character added must fail verification.
        assertTrue(answer("onVerifySignatureCallback", () -> security.verifySignature(verify + tampered + "\"}")).startsWith("false, "));
    }

    @Test
    public void textEncryptedToTheUserDecryptsBackOneByOneInABatchAndWithThePersonalSignKey() throws Exception {
        createUserKey();
        JSONObject shield = applyCert("o-3");
        String text = b64("开标密钥".getBytes(StandardCharsets.UTF_8));
        String encrypted = answer("onEncDataCallback", () -> security.encData("{\"pin\":\"000000\",\"caUserId\":\""
                + shield.getString("caUserId") + "\",\"text\":\"" + text + "\",\"cloudShield\":true,\"encCert\":\"-\",\"encPublicKey\":\""
                + shield.getString("pubKey") + "\",\"certAlgorithm\":1}"));
        assertTrue(encrypted, encrypted.startsWith("true, "));
        String cipher = encrypted.split("'")[3];
        // encryptWithPublicKey answers through the same onEncDataCallback as encData.
        String withKey = answer("onEncDataCallback", () -> security.encryptWithPublicKey(
                "{\"publicKey\":\"" + shield.getString("pubKey") + "\",\"plainText\":\"" + text + "\"}"));
        assertTrue(withKey, withKey.startsWith("true, "));
        String cipher2 = withKey.split("'")[3];

        // The shared decrypt fields end with a comma, so each request appends its own ciphertext
        // field and the closing brace.
        String decrypt = "{\"caId\":\"1\",\"caUserId\":\"" + shield.getString("caUserId") + "\",\"pin\":\"000000\",\"certAlgorithm\":1,"
                + "\"cloudShield\":true,\"encCAKeyLabel\":\"" + shield.getString("keyLable") + "\",\"encLicToken\":\"" + shield.getString("licToken") + "\",";
        assertEquals("true, '', '" + text + "', ''", answer("onPrivateKeyDecryptDataCallback",
                () -> security.privateKeyDecryptData(decrypt + "\"ciphertext\":\"" + cipher + "\"}")));
        String batch = answer("onBatchDecryptDatasCallback",
                () -> security.batchDecryptDatas(decrypt + "\"ciphertexts\":[\"" + cipher + "\",\"" + cipher2 + "\"]}"));
        // The batch result is a JSON array inside a quoted argument with escaped quotes;
        // unescaping them lets it parse, and results keep the order of the ciphertexts.
        JSONArray results = JSON.parseArray(batch.split("'")[3].replace("\\\"", "\""));
        assertEquals(2, results.size());
        assertEquals(text, results.getJSONObject(0).getString("clearText"));
        assertEquals(text, results.getJSONObject(1).getString("clearText"));

        // The personal sign key, set up as the main screen does, decrypts what is sent to it.
        boolean[] created = new boolean[2];
        // created[0] marks that the asynchronous callback ran and created[1] keeps its success
        // flag.
        shenSi.createPersonalSignKey("test", shield.getString("keyLable"), new SimpleShenSiCallback() {
            @Override
            public void onCreateSignKeyCompleted(boolean success, String errorMsg) {
                created[0] = true;
                created[1] = success;
            }
        });
        assertTrue(AppServer.idleUntil(() -> created[0]));
        assertTrue(created[1]);
        // The test encrypts to the shield's public key itself, and the page must answer with the
        // Base64 of the recovered text.
        String toPersonal = CloudShieldServer.sm2Encrypt(shield.getString("pubKey"), "个人".getBytes(StandardCharsets.UTF_8));
        assertEquals("true, '', '" + b64("个人".getBytes(StandardCharsets.UTF_8)) + "', ''", answer("onPrivateKeyDecryptDataCallback",
                () -> security.decryptWithPersonalSignKey("{\"cipherText\":\"" + toPersonal + "\"}")));
    }

    @Test
    public void digitalEnvelopeOpensAesEcbAndCbcData() throws Exception {
        createUserKey();
        JSONObject shield = applyCert("o-4");
        // A random 16-byte AES key is sealed in the envelope to the shield's public key; the bid
        // is encrypted under it once with ECB and once with CBC.
        byte[] aesKey = new byte[16];
        new SecureRandom().nextBytes(aesKey);
        String envelope = CloudShieldServer.sm2Encrypt(shield.getString("pubKey"), aesKey);
        byte[] bid = "报价：100万元".getBytes(StandardCharsets.UTF_8);
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec("n1Qx7Vb2Hn9Ir7Vo".getBytes(StandardCharsets.US_ASCII)));
        String ecbData = b64(ecb.doFinal(bid));
        String cbcData = b64(cbc.doFinal(bid));

        // The request is JSON members without braces, so the single call and the batch element can
        // each wrap it with their own fields.
        String request = "\"caId\":\"1\",\"caUserId\":\"" + shield.getString("caUserId") + "\",\"pin\":\"000000\",\"digitalEnvelope\":\""
                + envelope + "\",\"certAlgorithm\":1,\"cloudShield\":true,\"encCAKeyLabel\":\"" + shield.getString("keyLable")
                + "\",\"encLicToken\":\"" + shield.getString("licToken") + "\"";
        // symmetricEncryptAlgorithm 1 goes with the ECB data here and 2 with the CBC data below;
        // the answer gives the opened key and the clear text, both in Base64.
        assertEquals("true, '', '" + b64(aesKey) + "', '" + b64(bid) + "'", answer("onDecryptDigitalEnvelopeAndDataCallback",
                () -> security.decryptDigitalEnvelopeAndData("{" + request + ",\"symmetricEncryptAlgorithm\":1,\"ciphertext\":\"" + ecbData + "\"}")));
        String batch = answer("onBatchDecryptDigitalEnvelopeAndDataCallback", () -> security.batchDecryptDigitalEnvelopeAndData(
                "[{\"id\":\"a\"," + request + ",\"symmetricEncryptAlgorithm\":2,\"ciphertext\":\"" + cbcData + "\"}]"));
        // The whole batch answer is one quoted argument: outer quotes are dropped and escaped
        // quotes restored before parsing.
        JSONObject result = JSON.parseArray(batch.substring(1, batch.length() - 1).replace("\\\"", "\"")).getJSONObject(0);
        assertEquals("a", result.getString("id"));
        assertEquals(b64(bid), result.getString("clearText"));
    }

    @Test
    public void caAuthorisationIsGrantedForTheShieldsKeyAndCertStatusFollowsTheLocalKey() throws Exception {
        createUserKey();
        JSONObject shield = applyCert("o-5");
        JSONObject auth = server.auth(shield.getString("authId"));
        assertEquals("true, '', ''", answer("onAuthCACallback", () -> security.authCA(new JSONObject()
                .fluentPut("authId", auth.getString("authId")).fluentPut("authInfos", auth.getString("authInfos"))
                .fluentPut("tranOwner", auth.getString("tranOwner")).fluentPut("isCloudAuth", true).toJSONString())));
        // auth was read before authCA ran, so this passes only if the server updates that same
        // record object.
        assertTrue(auth.getBooleanValue("granted"));

        String query = "{\"certType\":1,\"algorithm\":2,\"datas\":[{\"caUserId\":\"" + shield.getString("caUserId")
                + "\",\"publicKey\":\"" + shield.getString("pubKey") + "\",\"shieldType\":1,\"cloudShield\":true}]}";
        // Status is 2 while the key is on the device and 3 once the local store is lost.
        assertEquals(2, certStatus(answer("onQueryCertStatusCallback", () -> security.queryCertStatus(query))));
        loseLocalKeyStore();
        assertEquals(3, certStatus(answer("onQueryCertStatusCallback", () -> security.queryCertStatus(query))));
    }

    @Test
    public void parametersThatFailTheirCheckAreAnsweredWithThatFailure() throws Exception {
        // signCAKeyLabel is left out, so the parameter check fails and the third argument is the
        // text null.
        assertEquals("false, '参数不合法 [signCAKeyLabel不能为空]', 'null'", answer("onSignatureCallback", () -> security.signature(
                "{\"algorithm\":2,\"caUserId\":\"c\",\"pin\":\"0\",\"plaintext\":\"YWJj\",\"pretreatmentPlaintext\":true,"
                        + "\"signCert\":\"-\",\"signPublicKey\":\"-\",\"cloudShield\":true,\"signLicToken\":\"t\"}")));
        // Supplying both a code and a password is refused by the parameter check.
        assertEquals("false, '参数不合法 [参数错误 [密码和验证码不能同时使用]]', ''", answer("onRestoreUserKeyCallback",
                () -> security.restoreUserKey("{\"phoneNumber\":\"13800000000\",\"code\":\"123456\",\"password\":\"pw\"}")));
    }

    /** The status (2 exists, 3 does not) of the one cert in a queryCertStatus answer. */
    private static int certStatus(String args) {
        // Drops the outer quotes, restores escaped quotes, parses the array and reads status from
        // its first element.
        return JSON.parseArray(args.substring(1, args.length() - 1).replace("\\\"", "\"")).getJSONObject(0).getIntValue("status");
    }
}
