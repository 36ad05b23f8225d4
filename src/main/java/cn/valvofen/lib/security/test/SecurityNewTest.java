/*
 * Drives manual checks of the security module against live certificates. testByUserId posts a user
 * id to the cloud-shield detail API and turns the returned userCa JSON into TestBSUserCA records.
 * testCA then routes each SM2 record to encryption/decryption or signing/verification round trips
 * through SecurityManager, in cloud and offline combinations, using random Base64 inputs from
 * genTestData. Within each round trip the second step starts from the first step's callback, so
 * decryption gets the fresh ciphertext and verification gets the fresh signature. A separate path,
 * allIllegalDataTest4Shensi, feeds empty, placeholder and random strings straight into the native
 * DoeApi calls and only logs the results.
 */
package cn.valvofen.lib.security.test;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.SimpleNetRetryRule;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.random.RandomUtil;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetAuthSignInfo;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetReceverReqSign;
import com.brasarix.data.api.bean.RetSignKeyReq;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;
import com.brasarix.data.api.bean.RetVerifyResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全模块
 */
public class SecurityNewTest {

    /**
     * Number of times testByUserId runs testCA for each certificate it receives; with 1, each
     * certificate is tested once per fetch.
     */
    private static final int count = 1;
    /**
     * PIN set on every SecurityUser that getUser builds, so every sign and decrypt call in this
     * class uses the same value.
     */
    private static final String pin = "123456";
    //云证书加密明文的最大长度
    private static final int encPlaintextMaxLength = 900;
    /**
     * Number of back-to-back illegalDataTest4Shensi rounds that allIllegalDataTest4Shensi runs on
     * its background thread.
     */
    private static final int illegalDataTestCount = 10;
    //云证书签名明文的最大长度
    private static final int signPlaintextMaxLength = 2048;
    /**
     * Pause between repeated testCA runs, in seconds; testByUserId multiplies it by 1000 for
     * Thread.sleep, so 1 gives a 1000 ms pause.
     */
    private static final int sleepTime = 1;

    /**
     * Starts one new thread and returns at once. That thread runs illegalDataTest4Shensi
     * illegalDataTestCount times in sequence, so with 10 it makes ten rounds, each drawing its own
     * fresh random inputs.
     */
    private static void allIllegalDataTest4Shensi() {

        new Thread() {
            @Override
            public void run() {
                // A Thread built without a Runnable target does nothing in run, so this call adds
                // no work before the loop.
                super.run();

                for (int i = 0; i < illegalDataTestCount; i++) {

                    illegalDataTest4Shensi();
                }
            }
        }.start();
    }

    /**
     * Reports a failed expectation by printing a fixed message and returning. Nothing is thrown,
     * so the caller keeps running after a failed check, which is why testByUserId adds its own
     * return after checking success.
     */
    private static void assertTrue(boolean condition) {

        if (!condition) {
            System.out.println("不符合期望");
        }
    }

    /**
     * Holds one certificate entry that fastjson parses from the userCa string in testByUserId,
     * filling the public fields from matching JSON keys. testCA reads caManager, algorithmType and
     * caType to pick a test, then passes the string fields on as key material.
     */
    public static class TestBSUserCA {

        /**
         * Picks the operation in testCA: 3 runs encryption and decryption, 2 runs signing and
         * verification, and any other value runs neither.
         */
        public int caType;

        /**
         * testCA runs tests only for entries whose value is 1, which it marks as SM2; other values
         * print nothing and run nothing.
         */
        public int algorithmType;

        /**
         * Public key used as the encryption key in the encryption tests and as the verification
         * key in the signature tests.
         */
        public String pubKey;

        public String cert;

        /**
         * Passed as the key label to the decryption and signing calls.
         */
        public String keyLable;

        /**
         * Passed along with the key label to the decrypt and sign calls.
         */
        public String licToken;

        public String cloudShieldId;

        /**
         * A value of 1 sends the entry down the phone-shield branch of testCA (offline signing, or
         * offline decryption paired with both encryption modes); any other value goes to the
         * cloud-certificate branch.
         */
        public int caManager;

        /**
         * Used to build the SecurityUser and passed as the CA id to decryption.
         */
        public String caId; // CA唯一标识

        /**
         * Used in testCA's console lines; every field, including pubKey, cert and licToken, is
         * printed in full.
         */
        @Override
        public String toString() {

            final StringBuffer sb = new StringBuffer("TestBSUserCA{");
            sb.append("caType=").append(caType);
            sb.append(", algorithmType=").append(algorithmType);
            sb.append(", pubKey='").append(pubKey).append('\'');
            sb.append(", cert='").append(cert).append('\'');
            sb.append(", keyLable='").append(keyLable).append('\'');
            sb.append(", licToken='").append(licToken).append('\'');
            sb.append(", cloudShieldId='").append(cloudShieldId).append('\'');
            sb.append(", caManager=").append(caManager);
            sb.append(", caId='").append(caId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Batch form of baseMixingEncDecTest. Each plaintext is wrapped in a PublicKeyEncryptInfo, and
     * the list is encrypted in one SM2 call under pubKey. The callback collects the ciphertexts in
     * list order and decrypts them in one more call. The checks are that both result lists match
     * the input count and that every ciphertext and clear text is non-empty; clear texts are not
     * compared with encPlaintextArr here.
     */
    private static void baseBatchMixingEncDecTest(
            final boolean cloudEnc, final boolean cloudDec,
            final List<String> encPlaintextArr, final String pubKey, final String caId,
            final String caUserId, final String encCAKeyLabel,
            final String encLicToken) {

        List<PublicKeyEncryptInfo> encInfoList = new ArrayList<>();

        for (String encPlaintext : encPlaintextArr) {

            PublicKeyEncryptInfo encInfo = new PublicKeyEncryptInfo(encPlaintext);
            encInfoList.add(encInfo);
        }

        // Built once and captured by the nested callback, so decryption runs for the same caId,
        // caUserId and pin as the encryption setup.
        final SecurityUser user = getUser(caId, caUserId);
        final EnumAlgorithm algorithm = EnumAlgorithm.SM2;
        // Millisecond timestamp that serves as the id of both the encryption request and the
        // decryption request in this round trip.
        final String requestId = String.valueOf(System.currentTimeMillis());
        final SecurityManager manager = SecurityManager.getInstance();

        manager.batchPublicKeyEncData(requestId, cloudEnc, algorithm, pubKey, encInfoList,
                new SimpleSecurityResultHandler() {

                    @Override
                    public void onBatchPublicKeyEncDataComplete(
                            List<PublicKeyEncryptInfo> publicKeyEncInfoList) {

                        super.onBatchPublicKeyEncDataComplete(publicKeyEncInfoList);

                        LOG.info(Module.APP, "baseMixingEncDecTest enc, encPlaintextArr:%s, ciphertextArr:%s, cloudEnc:%s, cloudDec:%s"
                                , encPlaintextArr, publicKeyEncInfoList, cloudEnc, cloudDec);

                        // A count mismatch is only printed; the loop below still walks whatever
                        // list came back.
                        assertTrue(publicKeyEncInfoList.size() == encPlaintextArr.size());

                        // Keeps the ciphertexts in the order of publicKeyEncInfoList, so the
                        // decryption results can be read against that list index by index.
                        List<String> encTextArr = new ArrayList<>();

                        for (PublicKeyEncryptInfo publicKeyEncInfo : publicKeyEncInfoList) {

                            assertTrue(StringUtils.isNotEmpty(publicKeyEncInfo.getCiphertext()));
                            encTextArr.add(publicKeyEncInfo.getCiphertext());
                        }

                        // Started inside the encryption callback because it needs the ciphertexts.
                        // cloudDec picks cloud or offline decryption, and encCAKeyLabel with
                        // encLicToken identify the decryption key.
                        manager.batchDecryptDatas(requestId, cloudDec, encCAKeyLabel, encLicToken, caId, algorithm, user, encTextArr,
                                new SimpleSecurityResultHandler() {

                                    @Override
                                    public void onBatchDecryptDatasComplete(boolean success,
                                            String errorMsg,
                                            List<DecryptResult> decryptResultArr) {

                                        super.onBatchDecryptDatasComplete(success, errorMsg, decryptResultArr);

                                        LOG.info(Module.APP, "baseMixingEncDecTest dec, clearTextArr:%s, ciphertextArr:%s, cloudEnc:%s, cloudDec:%s"
                                                , decryptResultArr, publicKeyEncInfoList, cloudEnc, cloudDec);
                                        assertTrue(success);
                                        assertTrue(decryptResultArr.size() == publicKeyEncInfoList.size());

                                        for (DecryptResult decryptResult : decryptResultArr) {

                                            assertTrue(StringUtils.isNotEmpty(decryptResult.getClearText()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Calls each DoeApi native entry point directly, in a fixed order, with the given values,
     * logging the arguments before each call and the outcome after it. Nothing is checked, and no
     * result feeds a later call, so every step receives exactly the caller's arguments. Signing
     * and verification each run twice, once with SM3 preprocessing on and once with it off.
     */
    private static void baseIllegalDataTest4Shensi(
            final String requestId, final String ticket,
            final String keyLabel,
            final String authInfos, final String tranOwner,
            final String cipherDatas, final String licToken,
            final String hash, final String signId,
            final String phone, final String smsCode,
            final String pubKey) {

        final Module module = Module.APP;

        LOG.info(module, "createUserKey begin, requestId = %s, ticket = %s", requestId, ticket);
        final RetUserLabel retCreateUserLabel = new RetUserLabel();
        // The native call fills retCreateUserLabel in place. Its content is only logged, and the
        // later calls keep using the keyLabel argument.
        DoeApi.JniCreateUserKey(ticket, retCreateUserLabel);
        LOG.info(module, "createUserKey completed, requestId = %s, ticket = %s, createResult = %s", requestId, ticket, retCreateUserLabel);

        LOG.info(module, "checkUserKeyState begin, requestId = %s, ticket = %s, keyLabel = %s", requestId, ticket, keyLabel);
        final int checkResult = DoeApi.JniCheckUserKeyState(ticket, keyLabel);
        LOG.info(module, "checkUserKeyState completed, requestId = %s, ticket = %s, keyLabel = %s, checkResult = %s", requestId, ticket, keyLabel, checkResult);

        LOG.info(module, "genSignKeyReq begin, requestId = %s, ticket = %s, keyLabel = %s", requestId, ticket, keyLabel);
        final RetSignKeyReq retSignKeyReq = new RetSignKeyReq();
        DoeApi.JniGenSignKeyReq(ticket, keyLabel, retSignKeyReq);
        LOG.info(module, "genSignKeyReq completed, requestId = %s, ticket = %s, keyLabel = %s, genSignReqResult = %s",
                requestId, ticket, keyLabel, retSignKeyReq);

        LOG.info(module, "doeGenCAAuthSign begin, requestId = %s, ticket = %s, keyLabel = %s, authInfos = %s, tranOwner = %s",
                requestId, ticket, keyLabel, authInfos, tranOwner);

        // A null tranOwner reaches the native call as an empty string, while the log lines still
        // print the original null.
        final String tranOwnerTemp = tranOwner != null ? tranOwner : "";
        // Empty lists that the native call fills with results. The decrypt, sign, encrypt and
        // verify calls below use the same out-parameter pattern.
        final ArrayList<RetAuthSignInfo> signInfoList = new ArrayList<>();
        final ArrayList<RetReceverReqSign> receverReqSignList = new ArrayList<>();
        DoeApi.JniDoeGenCAAuthSign(ticket, keyLabel, authInfos,
                tranOwnerTemp, signInfoList, receverReqSignList);
        LOG.info(module, "doeGenCAAuthSign completed, requestId = %s, ticket = %s, keyLabel = %s, authInfos = %s, tranOwner = %s, signInfoList = %s, receverReqSignList = %s",
                requestId, ticket, keyLabel,
                authInfos, tranOwner, signInfoList, receverReqSignList);

        LOG.info(module, "doeDecData begin, requestId = %s, ticket = %s, keyLabel = %s, cipherDatas = %s, licToken = %s",
                requestId, ticket, keyLabel, cipherDatas, licToken);
        final ArrayList<RetDecResult> decResultList = new ArrayList<>();
        // Single values are wrapped in one-element arrays because these native calls take arrays
        // of inputs.
        DoeApi.JniDoeDecData(ticket, keyLabel, new String[]{cipherDatas}, licToken, decResultList);
        LOG.info(module, "doeDecData completed, requestId = %s, ticket = %s, keyLabel = %s, cipherDatas = %s, licToken = %s, decResultList = %s",
                requestId, ticket, keyLabel, cipherDatas, licToken, decResultList);

        LOG.info(module, "doeSignData begin, requestId = %s, ticket = %s, keyLabel = %s, hash = %s, licToken = %s, isSM3PreProcess = true, signId = %s",
                requestId, ticket, keyLabel, hash, licToken, signId);
        final ArrayList<RetSignResult> retSignResultList = new ArrayList<>();
        // The boolean selects SM3 preprocessing and matches the isSM3PreProcess value in the
        // surrounding log lines; the next call repeats the signing with false.
        DoeApi.JniDoeSignData(ticket, keyLabel, new String[]{hash}, licToken, true, signId, retSignResultList);
        LOG.info(module, "doeSignData completed, requestId = %s, ticket = %s, keyLabel = %s, hash = %s, licToken = %s, isSM3PreProcess = true, signId = %s, retSignResultList = %s",
                requestId, ticket, keyLabel, hash, licToken, signId, retSignResultList);

        LOG.info(module, "doeSignData begin, requestId = %s, ticket = %s, keyLabel = %s, hash = %s, licToken = %s, isSM3PreProcess = false, signId = %s",
                requestId, ticket, keyLabel, hash, licToken, signId);
        final ArrayList<RetSignResult> retSignResultList2 = new ArrayList<>();
        DoeApi.JniDoeSignData(ticket, keyLabel, new String[]{hash}, licToken, false, signId, retSignResultList2);
        LOG.info(module, "doeSignData completed, requestId = %s, ticket = %s, keyLabel = %s, hash = %s, licToken = %s, isSM3PreProcess = false, signId = %s, retSignResultList = %s",
                requestId, ticket, keyLabel, hash, licToken, signId, retSignResultList2);

        LOG.info(module, "doeBackupUserKey begin, requestId = %s, ticket = %s, keyLabel = %s, phone = %s", requestId, ticket, keyLabel, phone);
        // The phone becomes a one-element array and the last argument is an empty string; the int
        // result is only logged.
        final int backupResult = DoeApi.JniDoeBackupUserKey(ticket, keyLabel, new String[]{phone}, "");
        LOG.info(module, "doeBackupUserKey completed, requestId = %s, ticket = %s, keyLabel = %s, phone = %s, backupResult = %s", requestId, ticket, keyLabel, phone, backupResult);

        LOG.info(module, "doeGenUserKeyRestoreCode begin, requestId = %s, ticket = %s, keyLabel = %s, phone = %s", requestId, ticket, keyLabel, phone);
        final int restoreCodeResult = DoeApi.JniDoeGenUserKeyRestoreCode(ticket, keyLabel, phone);
        LOG.info(module, "doeGenUserKeyRestoreCode completed, requestId = %s, ticket = %s, keyLabel = %s, phone = %s, restoreCodeResult = %s", requestId, ticket, keyLabel, phone, restoreCodeResult);

        LOG.info(module, "doeRestoreUserKey begin, requestId = %s, ticket = %s, keyLabel = %s, smsCode = %s", requestId, ticket, keyLabel, smsCode);
        final int restoreResult = DoeApi.JniDoeGenRestoreUserKey(ticket, keyLabel, smsCode, "");
        LOG.info(module, "doeRestoreUserKey completed, requestId = %s, ticket = %s, keyLabel = %s, smsCode = %s, restoreResult = %s", requestId, ticket, keyLabel, smsCode, restoreResult);

        // Encrypts the hash argument as plaintext under pubKey, so the same value feeds signing,
        // encryption and verification.
        LOG.info(module, "doeEncData begin, requestId = %s, ticket = %s, pubKey = %s, plainDatas = %s", requestId, ticket, pubKey, hash);
        final ArrayList<RetEncResult> encResultList = new ArrayList<>();
        DoeApi.JniDoeEncData(ticket, pubKey, new String[]{hash}, encResultList);
        LOG.info(module, "doeEncData completed, requestId = %s, ticket = %s, pubKey = %s, plainDatas = %s, encResultList = %s",
                requestId, ticket, pubKey, hash, encResultList);

        // The hash value fills both constructor arguments. A one-element array holding it is
        // serialized to JSON, and that string is sent as msgSignDatas to both verify calls.
        ShenSiSecurityImpl.MsgSignData signData = new ShenSiSecurityImpl.MsgSignData(hash, hash);
        final String msgSignDatas = JsonUtil.toJSONString(new ShenSiSecurityImpl.MsgSignData[]{signData});
        LOG.info(module, "doeVerifySign begin, requestId = %s, ticket = %s, pubKey = %s, msgSignDatas = %s, isSM3PreProcess = true, signId = %s",
                requestId, ticket, pubKey, msgSignDatas, signId);
        ArrayList<RetVerifyResult> retVerifyResultList = new ArrayList<>();
        DoeApi.JniDoeVerifySign(ticket, pubKey, msgSignDatas, true, signId, retVerifyResultList);
        LOG.info(module, "doeVerifySign completed, requestId = %s, ticket = %s, pubKey = %s, msgSignDatas = %s, isSM3PreProcess = true, signId = %s, verifyResultList = %s",
                requestId, ticket, pubKey, msgSignDatas, signId, retVerifyResultList);

        LOG.info(module, "doeVerifySign begin, requestId = %s, ticket = %s, pubKey = %s, msgSignDatas = %s, isSM3PreProcess = false, signId = %s",
                requestId, ticket, pubKey, msgSignDatas, signId);
        ArrayList<RetVerifyResult> retVerifyResultList2 = new ArrayList<>();
        DoeApi.JniDoeVerifySign(ticket, pubKey, msgSignDatas, false, signId, retVerifyResultList2);
        LOG.info(module, "doeVerifySign completed, requestId = %s, ticket = %s, pubKey = %s, msgSignDatas = %s, isSM3PreProcess = false, signId = %s, verifyResultList = %s",
                requestId, ticket, pubKey, msgSignDatas, signId, retVerifyResultList2);
    }

    /**
     * Encrypts one plaintext with SM2 under pubKey, in the cloud or offline per cloudEnc. It then
     * decrypts the result per cloudDec and expects the exact original text back. Example: cloudEnc
     * false with cloudDec true encrypts offline and decrypts in the cloud with encCAKeyLabel and
     * encLicToken.
     */
    private static void baseMixingEncDecTest(
            final boolean cloudEnc, final boolean cloudDec,
            final String encPlaintext, final String pubKey, final String caId,
            final String caUserId, final String encCAKeyLabel,
            final String encLicToken) {

        final SecurityUser user = getUser(caId, caUserId);
        final EnumAlgorithm algorithm = EnumAlgorithm.SM2;
        final String requestId = String.valueOf(System.currentTimeMillis());
        final SecurityManager manager = SecurityManager.getInstance();
        // Arrays.asList makes the single item a one-element batch, so the callback reads index 0;
        // an empty result list would make get(0) throw.
        manager.batchPublicKeyEncData(requestId, cloudEnc, algorithm, pubKey, Arrays.asList(new PublicKeyEncryptInfo(encPlaintext)),
                new SimpleSecurityResultHandler() {

                    @Override
                    public void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> publicKeyEncInfoList) {

                        super.onBatchPublicKeyEncDataComplete(publicKeyEncInfoList);

                        String ciphertext = publicKeyEncInfoList.get(0).getCiphertext();
                        LOG.info(Module.APP, "baseMixingEncDecTest enc, encPlaintext:%s, ciphertext:%s, cloudEnc:%s, cloudDec:%s"
                                , encPlaintext, ciphertext, cloudEnc, cloudDec);
                        assertTrue(StringUtils.isNotEmpty(ciphertext));

                        // The ciphertext is again sent as a one-element list, under the same
                        // requestId as the encryption.
                        manager.batchDecryptDatas(requestId, cloudDec, encCAKeyLabel, encLicToken, caId, algorithm, user, Arrays.asList(ciphertext),
                                new SimpleSecurityResultHandler() {

                                    @Override
                                    public void onBatchDecryptDatasComplete(boolean success,
                                            String errorMsg,
                                            List<DecryptResult> decryptResultArr) {

                                        super.onBatchDecryptDatasComplete(success, errorMsg, decryptResultArr);

                                        String clearText = decryptResultArr.get(0).getClearText();
                                        LOG.info(Module.APP, "baseMixingEncDecTest dec, clearText:%s, ciphertext:%s, cloudEnc:%s, cloudDec:%s"
                                                , clearText, ciphertext, cloudEnc, cloudDec);
                                        assertTrue(success);
                                        // Unlike the batch test, this compares the decrypted text
                                        // with the original string, so any difference after the
                                        // round trip is reported.
                                        assertTrue(encPlaintext.equals(clearText));
                                    }
                                });
                    }
                });
    }

    /**
     * Signs signPlaintext with SM2 in the cloud or offline per cloudSign. It then verifies the
     * returned signature either through SecurityManager when cloudVerify is true, or by posting it
     * to a separate HTTP verification service when cloudVerify is false. preSM3 is passed to both
     * sides, so signer and verifier make the same preprocessing choice.
     */
    private static void baseMixingSignVerifyTest(
            final boolean cloudSign,
            final boolean cloudVerify,
            final String caId,
            final String caUserId,
            final boolean preSM3,
            final String signPlaintext,
            final String publicKey, final String keyLabel,
            final String licToken) {

        final SecurityUser user = getUser(caId, caUserId);
        final EnumAlgorithm algorithm = EnumAlgorithm.SM2;
        final String requestId = String.valueOf(System.currentTimeMillis());
        final SecurityManager manager = SecurityManager.getInstance();
        // keyLabel and licToken select the signing key. The callback checks only success and a
        // non-empty signature before it chooses the verification route.
        manager.signature(requestId, cloudSign, keyLabel, licToken, algorithm, user, signPlaintext, preSM3,
                new SimpleSecurityResultHandler() {

                    @Override
                    public void onSignatureComplete(boolean success, String errorMsg, String signatureData) {

                        super.onSignatureComplete(success, errorMsg, signatureData);

                        LOG.info(Module.APP, "baseMixingSignVerifyTest sign, cloudSign:%s, cloudVerify:%s, success:%s, errorMsg:%s, signData:%s"
                                , cloudSign, cloudVerify, success, errorMsg, signatureData);

                        assertTrue(success);
                        assertTrue(StringUtils.isNotEmpty(signatureData));

                        // Only this branch goes through SecurityManager.verifySignature; the other
                        // branch asks the remote service instead.
                        if (cloudVerify) {

                            manager.verifySignature(requestId, cloudVerify, algorithm, user, publicKey, signPlaintext,
                                    signatureData, preSM3, new SimpleSecurityResultHandler() {

                                        @Override
                                        public void onVerifySignatureComplete(boolean success, String errorMsg) {

                                            super.onVerifySignatureComplete(success, errorMsg);
                                            LOG.info(Module.APP, "baseMixingSignVerifyTest verify, cloudSign:%s, cloudVerify:%s, success:%s, errorMsg:%s"
                                                    , cloudSign, cloudVerify, success, errorMsg);
                                            assertTrue(success);
                                        }
                                    });

                        } else {

                            // The request body carries the plaintext under the key hash, the
                            // signature under signValue, and the preSM3 flag, serialized to JSON
                            // by JsonUtil.
                            Map<String, Object> map = new HashMap<>();
                            map.put("publicKey", publicKey);
                            map.put("hash", signPlaintext);
                            map.put("signValue", signatureData);
                            map.put("preSM3", preSM3);

                            String apiUrl = "https://test2-api.company.example/applog/verifySign";

                            new Net.Builder()

                                    .url(apiUrl)
                                    .requestType(NetRequestType.HttpPost)
                                    .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(map)))
                                    .requestFlag("myCSDetailByCaUserId")
                                    .retryRule(new SimpleNetRetryRule())
                                    .enableStrongCallbak(true)
                                    .callback(new SimpleNetCallback() {

                                        @Override
                                        public void onDidCompleted(Net net, NetResponse response) {

                                            super.onDidCompleted(net, response);

                                            // Here success means only that the HTTP call succeeded
                                            // with a non-empty body; the verification outcome is
                                            // read separately.
                                            boolean success = false;

                                            if (response.isSuccess() && StringUtils.isNotEmpty(response.getRawString())) {

                                                success = true;
                                            }

                                            String errorMsg = response.getErrorMsg();
                                            boolean verifySuccess = false;

                                            if (success) {

                                                // The body is parsed only on success. fastjson's
                                                // getBooleanValue returns false when verifySuccess
                                                // is absent, so a missing field counts as a failed
                                                // verification.
                                                JSONObject result = JSON.parseObject(response.getRawString());
                                                verifySuccess = result.getBooleanValue("verifySuccess");
                                            }

                                            LOG.info(Module.APP, "baseMixingSignVerifyTest verify, success:%s, errorMsg:%s"
                                                    , verifySuccess, errorMsg);
                                            // Both flags are checked, so a reachable service that
                                            // answers verifySuccess false is still reported.
                                            assertTrue(success);
                                            assertTrue(verifySuccess);
                                        }
                                    }).build().sendRequest();
                        }
                    }
                });
    }

    /**
     * Builds a random test value: a random length from 10 up to maxLength (bounds as RandomUtil
     * defines them), that many random bytes, then Base64. The cap applies to raw bytes, not to the
     * returned text; in standard Base64, 900 bytes become 1200 characters. Each call also prints
     * the byte count and the encoded text.
     */
    private static String genTestData(int maxLength) {

        byte[] buffer;
        String result;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int length = RandomUtil.randomInt(10, maxLength);

        for (int i = 0; i < length; i++) {

            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so any drawn value
            // above 255 wraps around; for example, 280 is stored as 24.
            int value = RandomUtil.randomInt(0, 300);
            byteArrayOutputStream.write(value);
        }

        buffer = byteArrayOutputStream.toByteArray();
        result = Base64.encodeBytes(buffer);
        System.out.println("count:" + buffer.length);
        System.out.println("plain:" + result);
        return result;
    }

    /**
     * Wraps caId in a SecurityUser and sets caUserId and the shared pin on it.
     */
    private static SecurityUser getUser(String caId, String caUserId) {

        SecurityUser user = new SecurityUser(caId);
        user.setCaUserId(caUserId);
        user.setPin(pin);
        return user;
    }

    /**
     * Builds eleven random strings, each capped at signPlaintextMaxLength (2048) bytes before
     * Base64. It then runs baseIllegalDataTest4Shensi four times: with every argument empty, with
     * every argument "xxx", and with every argument random. The fourth run happens from the ShenSi
     * callback and uses the server's key label and ticket plus the same random values.
     */
    private static void illegalDataTest4Shensi() {

        // One requestId tags all four runs, so their log lines can be grouped by it.
        final String requestId = String.valueOf(System.currentTimeMillis());
        final String ticket = genTestData(signPlaintextMaxLength);
        final String keyLabel = genTestData(signPlaintextMaxLength);
        final String authInfos = genTestData(signPlaintextMaxLength);
        final String tranOwner = genTestData(signPlaintextMaxLength);
        final String cipherDatas = genTestData(signPlaintextMaxLength);
        final String licToken = genTestData(signPlaintextMaxLength);
        final String hash = genTestData(signPlaintextMaxLength);
        final String signId = genTestData(signPlaintextMaxLength);
        final String phone = genTestData(signPlaintextMaxLength);
        final String smsCode = genTestData(signPlaintextMaxLength);
        final String pubKey = genTestData(signPlaintextMaxLength);

        //所有数据为空
        baseIllegalDataTest4Shensi(requestId, "", "",
                "", "", "",
                "", "", "",
                "", "", "");

        baseIllegalDataTest4Shensi(requestId, "xxx", "xxx",
                "xxx", "xxx", "xxx",
                "xxx", "xxx", "xxx",
                "xxx", "xxx", "xxx");

        //所有数据都有值
        baseIllegalDataTest4Shensi(requestId, ticket, keyLabel,
                authInfos, tranOwner, cipherDatas,
                licToken, hash, signId,
                phone, smsCode, pubKey);

        ((ShenSiSecurityImpl) SecurityFactory.getSecurity(true)).getServerUserKeyAndTicket(requestId,
                new SimpleShenSiCallback() {

                    // Reached only if SecurityFactory.getSecurity(true) returned a
                    // ShenSiSecurityImpl, since the cast throws ClassCastException otherwise.
                    @Override
                    public void onGetServerUserKeyAndTicketCompleted(boolean success, String keyLabel, String ticket, String errorMsg) {

                        super.onGetServerUserKeyAndTicketCompleted(success, keyLabel, ticket, errorMsg);
                        // The callback parameters keyLabel and ticket shadow the random locals of
                        // the same names, so this run uses the server's pair. success is not
                        // checked, so a failed lookup still runs with whatever values came back.
                        baseIllegalDataTest4Shensi(requestId, ticket, keyLabel, authInfos, tranOwner,
                                cipherDatas, licToken, hash, signId, phone,
                                smsCode, pubKey);
                    }
                });
    }

    /**
     * Runs one signing mode against both verification modes. cloudSign true gives cloud signing
     * followed by cloud and then offline verification; false gives offline signing with the same
     * two verifications.
     */
    private static void mixingSignVerifyTest(
            final boolean cloudSign, final String caId,
            final String caUserId,
            final boolean preSM3,
            final String signPlaintext,
            final String publicKey, final String keyLabel,
            final String licToken) {

        if (cloudSign) {

            //云签名，云验证
            baseMixingSignVerifyTest(true, true, caId, caUserId, preSM3,
                    signPlaintext, publicKey, keyLabel, licToken);
            //云签名，离线验证
            baseMixingSignVerifyTest(true, false, caId, caUserId, preSM3,
                    signPlaintext, publicKey, keyLabel, licToken);

        } else {

            //离线签名，云验证
            baseMixingSignVerifyTest(false, true, caId, caUserId, preSM3,
                    signPlaintext, publicKey, keyLabel, licToken);
            //离线签名，离线验证
            baseMixingSignVerifyTest(false, false, caId, caUserId, preSM3,
                    signPlaintext, publicKey, keyLabel, licToken);
        }
    }

    /**
     * Draws one random plaintext of up to encPlaintextMaxLength bytes and runs it through two
     * encryption modes. entTag true pairs cloud and offline encryption with cloud decryption;
     * false pairs offline and cloud encryption with offline decryption. testCA passes true for
     * cloud certificates and false for phone-shield ones.
     */
    private static void randomEncDecTest(
            final boolean entTag, final String pubKey,
            final String caId, final String caUserId, final String keyLabel,
            final String licToken) {

        // Both round trips share this plaintext, so their outcomes can be compared directly.
        String encPlaintext = genTestData(encPlaintextMaxLength);

        if (entTag) {

            //云加密，云解密
            baseMixingEncDecTest(true, true, encPlaintext, pubKey, caId, caUserId, keyLabel, licToken);
            //离线加密，云解密
            baseMixingEncDecTest(false, true, encPlaintext, pubKey, caId, caUserId, keyLabel, licToken);

        } else {

            //离线加密，离线解密
            baseMixingEncDecTest(false, false, encPlaintext, pubKey, caId, caUserId, keyLabel, licToken);
            //云加密，离线解密
            baseMixingEncDecTest(true, false, encPlaintext, pubKey, caId, caUserId, keyLabel, licToken);
        }
    }

    /**
     * Runs the sign-and-verify pair twice: first on a fresh random value with SM3 preprocessing,
     * then on a fixed literal without it. The random value is drawn with encPlaintextMaxLength as
     * its byte cap.
     */
    private static void randomSignVerifyTest(boolean cloudSign, String caId, String caUserId,
            String publicKey, String keyLabel, String licToken) {

        //使用预处理算法
        String signPlaintext = genTestData(encPlaintextMaxLength);
        mixingSignVerifyTest(cloudSign, caId, caUserId, true,
                signPlaintext, publicKey, keyLabel, licToken);

        //不使用预处理算法
        signPlaintext = "plT0LSJlEahwuh84KcfYlNtsWVRt7x41h2adrvoS7K8=";
        mixingSignVerifyTest(cloudSign, caId, caUserId, false,
                signPlaintext, publicKey, keyLabel, licToken);
    }

    /**
     * Fetches the cloud-shield detail for caUserId, sending certificateType 4 in the request. On a
     * usable reply it runs testCA for each certificate in cloudShieldDetail.userCa, count times
     * each, with sleepTime seconds between runs.
     */
    private static void testByUserId(final String caUserId) {

        String apiUrl = DomainManager.getApiUrl("/cloudshield/myCSDetailByCaUserId");
        Map<String, Object> map = new HashMap<>();
        map.put("caUserId", caUserId);
        map.put("certificateType", 4);

        new Net.Builder()

                .url(apiUrl)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(map)))
                .requestFlag("myCSDetailByCaUserId")
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {

                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {

                        super.onDidCompleted(net, response);

                        //用户登录超时，不执行以下操作
                        String errorMsg = response.getErrorMsg();

                        // A login-timeout message ends the callback before any check, so an
                        // expired session is not printed as a failed expectation.
                        if (errorMsg != null && errorMsg.contains("用户登录超时")) {

                            return;
                        }

                        LOG.info(Module.APP, "testEncDecByUserId:%s", response.getRawString());
                        boolean success = response.isSuccess() && StringUtils.isNotEmpty(response.getRawString());
                        assertTrue(success);

                        // assertTrue does not stop execution, so this return keeps the parsing
                        // below from running on a failed or empty response.
                        if (!success) {

                            return;
                        }

                        JSONObject data = JSON.parseObject(response.getRawString());
                        // userCa is itself a JSON string and is parsed a second time into
                        // TestBSUserCA objects. A reply without cloudShieldDetail leaves this
                        // null, and the next line then throws NullPointerException.
                        JSONObject cloudShieldDetail = data.getJSONObject("cloudShieldDetail");
                        String userCa = cloudShieldDetail.getString("userCa");
                        List<TestBSUserCA> userCAList = JSON.parseArray(userCa, TestBSUserCA.class);

                        for (TestBSUserCA ca : userCAList) {

                            LOG.info(Module.APP, "start test, caManager = %s, caUserId = %s", ca.caManager, caUserId);

                            for (int i = 0; i < count; i++) {

                                System.out.println("测试序列=====" + i);
                                testCA(ca, caUserId);

                                try {

                                    // A sleepTime of 1 gives a 1000 ms pause; an interrupt is
                                    // printed and the loop continues.
                                    Thread.sleep(sleepTime * 1000);

                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).build().sendRequest();
    }

    /**
     * Routes one certificate by caManager, algorithmType and caType. Example: caManager 1,
     * algorithmType 1, caType 2 runs randomSignVerifyTest with offline signing. caManager 2,
     * algorithmType 1, caType 3 runs randomEncDecTest with cloud decryption and then a 100-item
     * batch round trip. Entries with algorithmType other than 1, or caType other than 2 or 3, run
     * no test.
     */
    private static void testCA(TestBSUserCA ca, String caUserId) {

        //手机盾
        if (ca.caManager == 1) {

            if (ca.algorithmType == 1) {//SM2算法

                System.out.println("手机盾SM2测试=====" + ca.toString());

                if (ca.caType == 3) {//加密证书

                    randomEncDecTest(false, ca.pubKey, ca.caId, caUserId, ca.keyLable, ca.licToken);

                } else if (ca.caType == 2) {//签名证书

                    randomSignVerifyTest(false, ca.caId, caUserId, ca.pubKey, ca.keyLable, ca.licToken);
                }
            }
            //云证书
        } else {

            if (ca.algorithmType == 1) {//SM2算法

                System.out.println("云证书SM2测试=====" + ca.toString());

                if (ca.caType == 3) {//加密证书

                    randomEncDecTest(true, ca.pubKey, ca.caId, caUserId, ca.keyLable, ca.licToken);

                    //批量加解密测试
                    List<String> encPlaintextArr = new ArrayList<>();

                    // Builds 100 random plaintexts, each up to encPlaintextMaxLength bytes, for
                    // one cloud-encrypt, cloud-decrypt batch; genTestData prints every one of
                    // them.
                    for (int index = 0; index < 100; index++) {

                        encPlaintextArr.add(genTestData(encPlaintextMaxLength));
                    }

                    baseBatchMixingEncDecTest(true, true, encPlaintextArr,
                                              ca.pubKey, ca.caId, caUserId, ca.keyLable,
                                              ca.licToken);

                } else if (ca.caType == 2) {//签名证书

                    randomSignVerifyTest(true, ca.caId, caUserId, ca.pubKey, ca.keyLable, ca.licToken);
                }
            }
        }
    }

    public static void testMain() {

        ContextFactory.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 10000);
    }

}
