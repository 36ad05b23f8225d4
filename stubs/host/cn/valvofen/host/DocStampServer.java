/*
 * Host side: the app server's document e-stamp service (/docstamp/*), which AppServer hands on to
 * this class. A job (uuid) holds the files to stamp, each (subUUID) a PDF in the OSS bucket
 * stand-in: its digest, SM3 for SM2 and SHA-256 for RSA, is taken when the job is uploaded; a file
 * not in the bucket has none, and the job's hash query answers status 2. Sign values are checked
 * against the public key of the uploaded certificate: with SM3 pretreatment (hashAlgorithm 2) SM2
 * over the digest's bytes with the default ID, or SHA256withRSA; without, SM2 over the digest as
 * it is, or PKCS#1 v1.5 of the SHA-256 digest. Once all verify, each PDF gets the stamp picture on
 * its last page and the sign value and certificate in its document information, and is put in the
 * bucket as docstamp/<uuid>/<subUUID>.pdf. stampRule and stampRuleInfo are kept, not read. State
 * is in memory.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

public class DocStampServer {
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private final AppServer server;
    /** jobs by uuid: {uuid, infoList (as uploaded, each with its subUUID and fileHash), fileList once stamped} */
    private final Map<String, JSONObject> jobs = new ConcurrentHashMap<>();

    DocStampServer(AppServer server) {
        this.server = server;
    }

    MockResponse dispatch(String path, JSONObject body) throws Exception {
        if (path.equals("/docstamp/uploadFile")) {
            return uploadFile(body.getJSONArray("infoList"));
        }
        JSONObject job = jobs.get(String.valueOf(body.getString("uuid")));
        if (job == null) {
            return AppServer.error(CloudShieldServer.NOT_FOUND, "签章任务不存在");
        }
        JSONArray infos = job.getJSONArray("infoList");
        switch (path) {
            case "/docstamp/getFileHash":
                JSONArray hashes = new JSONArray();
                for (int i = 0; i < infos.size(); i++) {
                    JSONObject info = infos.getJSONObject(i);
                    if (info.getString("fileHash") == null) {
                        return AppServer.json(new JSONObject().fluentPut("status", 2).fluentPut("msg", "hash failed").toJSONString());
                    }
                    hashes.add(new JSONObject().fluentPut("subUUID", info.getString("subUUID")).fluentPut("fileHash", info.getString("fileHash")));
                }
                return AppServer.json(new JSONObject().fluentPut("status", 1).fluentPut("fileHashList", hashes).toJSONString());
            case "/docstamp/uploadSignValue":
                return uploadSignValue(job, infos, body);
            case "/docstamp/getSignFile":
                JSONArray fileList = job.getJSONArray("fileList");
                return AppServer.json(new JSONObject().fluentPut("fileList", fileList == null ? new JSONArray() : fileList).toJSONString());
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** A job of the files, each given its subUUID and the digest of the bucket's object. */
    private MockResponse uploadFile(JSONArray infos) throws Exception {
        if (infos == null || infos.isEmpty()) {
            return AppServer.error(CloudShieldServer.BAD_REQUEST, "infoList不能为空");
        }
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            byte[] file = server.getObject(String.valueOf(info.getJSONObject("sourceFile").getString("path")));
            info.put("subUUID", UUID.randomUUID().toString());
            if (file != null) {
                info.put("fileHash", Base64.getEncoder().encodeToString(digest(info.getIntValue("signAlgorithm") == 2, file)));
            }
        }
        String uuid = UUID.randomUUID().toString();
        jobs.put(uuid, new JSONObject().fluentPut("uuid", uuid).fluentPut("infoList", infos));
        return AppServer.json(new JSONObject().fluentPut("uuid", uuid).toJSONString());
    }

    /** Stamps the job's files once a verified sign value of each file's digest has come. */
    private MockResponse uploadSignValue(JSONObject job, JSONArray infos, JSONObject body) throws Exception {
        SubjectPublicKeyInfo key;
        try {
            key = new X509CertificateHolder(Base64.getDecoder().decode(body.getString("cert"))).getSubjectPublicKeyInfo();
        } catch (Exception e) {
            return AppServer.error(CloudShieldServer.BAD_REQUEST, "证书无效");
        }
        JSONArray signInfos = body.getJSONArray("signInfoList");
        Map<String, String> signValues = new HashMap<>();
        for (int i = 0; signInfos != null && i < signInfos.size(); i++) {
            JSONObject signInfo = signInfos.getJSONObject(i);
            for (int j = 0; j < infos.size(); j++) {
                JSONObject info = infos.getJSONObject(j);
                if (info.getString("subUUID").equals(signInfo.getString("subUUID")) && info.getString("fileHash") != null
                        && info.getString("fileHash").equals(signInfo.getString("fileHash"))
                        && verify(info, key, signInfo.getString("fileHash"), signInfo.getString("signValue"))) {
                    signValues.put(info.getString("subUUID"), signInfo.getString("signValue"));
                }
            }
        }
        if (signValues.size() != infos.size()) {
            return AppServer.error(CloudShieldServer.BAD_REQUEST, "签名验证失败");
        }
        JSONArray fileList = new JSONArray();
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            JSONObject source = info.getJSONObject("sourceFile");
            String name = "docstamp/" + job.getString("uuid") + "/" + info.getString("subUUID") + ".pdf";
            server.putObject(name, stamp(server.getObject(source.getString("path")), info.getString("stampData"),
                    signValues.get(info.getString("subUUID")), body.getString("cert")));
            fileList.add(new JSONObject().fluentPut("sourceFile", source).fluentPut("signStampFileUrl", "https://" + server.host() + "/" + name));
        }
        job.put("fileList", fileList);
        return AppServer.json("{}");
    }

    private static byte[] digest(boolean sm3, byte[] data) throws Exception {
        if (!sm3) {
            return MessageDigest.getInstance("SHA-256").digest(data);
        }
        SM3Digest digest = new SM3Digest();
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(data, 0, data.length);
        digest.doFinal(out, 0);
        return out;
    }

    /** The sign value (Base64) of the digest (Base64) by the certificate's key, as the job's algorithms say. */
    private static boolean verify(JSONObject info, SubjectPublicKeyInfo key, String fileHash, String signValue) {
        boolean pretreat = info.getIntValue("hashAlgorithm") == 2;
        try {
            byte[] hash = Base64.getDecoder().decode(fileHash);
            byte[] sign = Base64.getDecoder().decode(signValue);
            if (info.getIntValue("signAlgorithm") == 2) {
                SM2Signer signer = pretreat ? new SM2Signer() : new SM2Signer(StandardDSAEncoding.INSTANCE, new NullDigest()) {
                    @Override
                    protected byte[] getZ(byte[] userID) {
                        return new byte[0];
                    }
                };
                signer.init(false, new ParametersWithID(PublicKeyFactory.createKey(key), DEFAULT_ID));
                signer.update(hash, 0, hash.length);
                return signer.verifySignature(sign);
            }
            Signature rsa = Signature.getInstance(pretreat ? "SHA256withRSA" : "NONEwithRSA");
            rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.getEncoded())));
            rsa.update(pretreat ? hash : new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), hash).getEncoded());
            return rsa.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /** The PDF with the stamp picture (if it decodes) at the last page's lower right, and the sign value and certificate. */
    private static byte[] stamp(byte[] pdf, String stampData, String signValue, String cert) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDPage page = document.getPage(document.getNumberOfPages() - 1);
            PDImageXObject image = null;
            try {
                image = PDImageXObject.createFromByteArray(document, Base64.getDecoder().decode(stampData), "stamp");
            } catch (Exception e) {
                // no picture: the sign value alone
            }
            if (image != null) {
                float width = Math.min(100, page.getMediaBox().getWidth() / 2);
                float height = width * image.getHeight() / image.getWidth();
                try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    content.drawImage(image, page.getMediaBox().getUpperRightX() - width - 20, page.getMediaBox().getLowerLeftY() + 20, width, height);
                }
            }
            document.getDocumentInformation().setCustomMetadataValue("signValue", signValue);
            document.getDocumentInformation().setCustomMetadataValue("signCert", cert);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
