/*
 * Runs the appDocStamp JS object of a stamp page end to end against the per-test server. That
 * server holds the bucket objects, issues the cloud shield, verifies sign values and returns the
 * stamped files. The @Before method logs in, shortens the polling interval through common.config,
 * creates a user key, and applies for a cloud-shield certificate through the security object,
 * keeping the server's shield record. parameter builds the docStamp JSON from that record and a
 * drawn stamp. docStamp returns the text of the onDocStampCallback arguments: a success flag, a
 * message and a JSON list of results.
 */
package cn.valvofen.lib.doc.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.doc.stamp.jsinterface.DocStampJSInterface;
import cn.valvofen.lib.doc.stamp.util.DocStampUtil;
import cn.valvofen.lib.pdf.PDFTest;
import cn.valvofen.lib.security.CloudShieldTest;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * appDocStamp from a page: files in the bucket stamped by the app server once the cloud shield's
 * sign values of their digests verify, and the ways the job ends early.
 */
@RunWith(AppTestRunner.class)
public class DocStampTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private DocStampJSInterface docStamp;
    /** the server's record of the user's cloud shield: keyLable, licToken, pubKey, signCert... */
    private JSONObject shield;

    @Before
    public void openPageWithACloudShield() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        // the wait (s) before each retry of a refused upload
        server.putConfig("common.config", "{\"pollingInterval\":0.05}");
        page = H5Page.open(DomainManager.getH5Url("/#/stamp"));
        docStamp = page.js("appDocStamp");
        // Waiting until the interval drops below one second confirms that the synced config has
        // replaced the earlier value before any stamping starts.
        assertTrue(AppServer.idleUntil(() -> DocStampUtil.getPollingInterval() < 1));
        CloudShieldTest.createUserKey();
        SecurityJSInterface security = page.js("security");
        String cert = page.answer("security", "onApplyCertCallback", () -> security.applyCert(
                "{\"caId\":\"1\",\"orderId\":\"o-1\",\"companyId\":\"c-1\",\"cloudShield\":true}"));
        // Splitting on single quotes puts the contents of the second quoted argument at index 3.
        // That argument is used to look up the server's shield record.
        shield = server.shield(cert.split("'")[3]);
    }

    /** The page's docStamp of the bucket's files with the shield's key, SM2 with SM3 pretreatment. */
    private JSONObject parameter(String signCert, String... paths) throws Exception {
        // A 40 by 40 red disc, encoded as PNG, is the stamp image placed on every file.
        BufferedImage stamp = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D ink = stamp.createGraphics();
        ink.setColor(Color.RED);
        ink.fillOval(0, 0, 40, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(stamp, "png", png);
        JSONArray files = new JSONArray();
        for (String path : paths) {
            // Each path gets its own entry, and all entries share the same Base64 stamp image.
            files.add(new JSONObject().fluentPut("stampRule", 1).fluentPut("stampRuleInfo", "last page").fluentPut("stampData",
                    b64(png.toByteArray())).fluentPut("path", path).fluentPut("type", 1).fluentPut("isPublic", false));
        }
        // The user id, public key, key label and licence token come from the shield record.
        // signCert is a parameter, so a test can pair the shield's key with a different
        // certificate.
        return new JSONObject().fluentPut("signStampProvider", "local").fluentPut("signProvider", 1).fluentPut("caCompanyId", "c-1")
                .fluentPut("caUserId", shield.getString("caUserId")).fluentPut("pin", "000000").fluentPut("signAlgorithm", 2)
                .fluentPut("hashAlgorithm", 2).fluentPut("fileInfos", files).fluentPut("signCert", signCert)
                .fluentPut("signPublicKey", shield.getString("pubKey")).fluentPut("cloudShield", true)
                .fluentPut("signCAKeyLabel", shield.getString("keyLable")).fluentPut("signLicToken", shield.getString("licToken"));
    }

    private String docStamp(JSONObject parameter) throws Exception {
        return page.answer("appDocStamp", "onDocStampCallback", () -> docStamp.docStamp(parameter.toJSONString()));
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    public void filesAreStampedOnceTheServerHasVerifiedTheCloudShieldsSignValues() throws Exception {
        server.putObject("doc/a.pdf", PDFTest.pdf(1));
        server.putObject("doc/b.pdf", PDFTest.pdf(2));
        String args = docStamp(parameter(shield.getString("signCert"), "doc/a.pdf", "doc/b.pdf"));
        assertTrue(args, args.startsWith("true, '', '"));
        // For an answer like "true, '', '[...]'", splitting on single quotes puts the results JSON
        // at index 3, and its escaped quotes are restored before parsing.
        JSONArray results = JSON.parseArray(args.split("'")[3].replace("\\\"", "\""));
        assertEquals(2, results.size());
        // The recorded body is cloned before reading, so the request's buffer is not consumed.
        String signValues = JSON.parseObject(server.lastRequest("/docstamp/uploadSignValue").getBody().clone().readUtf8())
                .getJSONArray("signInfoList").toJSONString();
        for (int i = 0; i < results.size(); i++) {
            JSONObject result = results.getJSONObject(i);
            String url = result.getString("signStampFileUrl");
            try (PDDocument source = Loader.loadPDF(server.getObject(result.getString("sourceFilePath")));
                 PDDocument signed = Loader.loadPDF(server.getObject(url.substring(("https://" + server.host() + "/").length())))) {
                assertEquals(source.getNumberOfPages(), signed.getNumberOfPages());
                // The last page must carry at least one XObject, which is where the drawn stamp
                // appears.
                assertTrue(signed.getPage(signed.getNumberOfPages() - 1).getResources().getXObjectNames().iterator().hasNext());
                String signValue = signed.getDocumentInformation().getCustomMetadataValue("signValue");
                // The signValue in the signed file's metadata must be one of the values uploaded
                // in signInfoList. This ties the file to the signature the server verified.
                assertTrue(signValue, signValues.contains("\"signValue\":\"" + signValue + "\""));
                assertEquals(shield.getString("signCert"), signed.getDocumentInformation().getCustomMetadataValue("signCert"));
            }
        }
    }

    @Test
    public void aBadParameterAFileMissingFromTheBucketOrARefusedSignValueEndsTheJob() throws Exception {
        // Without signLicToken the parameter is rejected before any /docstamp/ request is made.
        assertEquals("false, '参数不合法 [signLicToken不能为空]', '[]'",
                docStamp(parameter(shield.getString("signCert"), "doc/a.pdf").fluentRemove("signLicToken")));
        assertEquals(0, server.count("/docstamp/"));
        // The bucket still has no doc/a.pdf or doc/none.pdf at this point, so the job fails at the
        // hash step.
        assertEquals("false, '获取文件Hash失败 [status: 2]', '[]'", docStamp(parameter(shield.getString("signCert"), "doc/none.pdf")));

        // signed by the shield's key, sent with the certificate of another key
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair other = generator.generateKeyPair();
        X500Name name = new X500Name("CN=other");
        // A self-signed certificate for a fresh SM2 key, valid from now to now. The server then
        // checks the shield key's signature against the wrong public key.
        String otherCert = b64(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(), name, other.getPublic())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(new BouncyCastleProvider()).build(other.getPrivate())).getEncoded());
        server.putObject("doc/a.pdf", PDFTest.pdf(1));
        assertEquals("false, '上传签名结果失败 [签名验证失败]', '[]'", docStamp(parameter(otherCert, "doc/a.pdf")));
        // The job stops at the refused sign value, so no signed file is ever requested.
        assertEquals(0, server.count("/docstamp/getSignFile"));
    }
}
