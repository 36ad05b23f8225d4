/*
 * Host side: stands in for the app's own servers on one loopback HTTPS port: the API server
 * (/resource/*, /common/compressImage, /user/updatePushToken, and the security paths, which
 * CloudShieldServer and CaServer answer, with CaServer's mobile-shield server stand-in),
 * the config file server (md5 indexes and .config files), the Aliyun OSS bucket (object PUT and
 * signed GET) and its image service (x-oss-process). State is in memory; every answer is computed
 * from the request. The launcher and the tests point the app's domains at it through
 * DomainManager.
 */
package cn.valvofen.host;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.extension.base.ImageLoaderNodeExtension;
import cn.valvofen.extension.base.UploadNodeExtension;
import cn.valvofen.lib.config.ConfigNodeExtension;
import cn.valvofen.lib.pdf.PDFNodeExtension;
import cn.valvofen.lib.security.SecurityNodeExtension;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.verify.personal.PersonalVerifyNodeExtension;

import quatetix.saas.mobileshield.sdk.AddressConfig;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sksamuel.scrimage.ImmutableImage;
import com.sksamuel.scrimage.webp.WebpWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class AppServer extends Dispatcher implements TestRule {
    /** ApiValidator's "login expired" code */
    private static final long LOGIN_EXPIRED = 244813136873L;
    private static final String MD5_INDEX = "md5.json";
    private static final String CONFIG_EXTENSION = ".config";
    private static final File KEY_DIR = new File("target/app-server");
    private static final char[] PASSWORD = "app-server".toCharArray();

    /** when a server last took a request, for the host to tell when the app has its answers */
    static volatile long lastRequestAt;
    private final MockWebServer server = new MockWebServer();
    /** config files by path under the config root, e.g. "app/main.config" */
    private final Map<String, String> configFiles = new ConcurrentHashMap<>();
    /** bucket objects by key */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** STS credentials handed out: accessKeyId -> securityToken */
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    /** upload tokens: serverToken -> {object key, file hash} */
    private final Map<String, String[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> readSignatures = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** the guide pages' image URLs the app shows on a first install */
    private final List<String> guidePages = new CopyOnWriteArrayList<>();
    /** logins the server has ended */
    private final List<String> expiredTokens = new CopyOnWriteArrayList<>();
    /** per login token: unread messages */
    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();
    /** per login token: the push registration id the app reported (/user/updatePushToken) */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    public final CaServer ca = new CaServer();
    public final PayServer pay = new PayServer(ca);
    private final CloudShieldServer cloudShield = new CloudShieldServer(ca.shield);
    private final DocStampServer docStamp = new DocStampServer(this);

    /** Starts the server with the config files the app ships. */
    public static AppServer start() throws Exception {
        AppServer appServer = new AppServer();
        appServer.startServer();
        return appServer;
    }

    /**
     * As a test rule: around each test, the server is started, the test's app pointed at it
     * (pointApp) and the server stopped.
     */
    public static AppServer forEachTest() {
        return new AppServer();
    }

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                startServer();
                try {
                    pointApp(RuntimeEnvironment.getApplication());
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }

    private void startServer() throws Exception {
        Path root = Paths.get("src/main/assets/config");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.toString().endsWith(CONFIG_EXTENSION)) {
                    putConfig(root.relativize(file).toString().replace(File.separatorChar, '/'),
                            new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
        server.useHttps(serverContext().getSocketFactory(), false);
        // HTTP/1.1 keeps the case of header names, which the app reads case-sensitively
        server.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start();
    }

    /**
     * The server's certificate, made once in this JVM, and this host's trust in it: the JVM's trust
     * store and default hostname verifier play the device's.
     */
    static synchronized SSLContext serverContext() throws Exception {
        File keyFile = new File(KEY_DIR, "server.p12");
        File trustFile = new File(KEY_DIR, "trust.p12");
        if (!trustFile.getAbsolutePath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
            okhttp3.tls.HeldCertificate certificate = new okhttp3.tls.HeldCertificate.Builder()
                    .commonName("localhost").addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName(FaceServer.BAIDU_HOST).build();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry("server", certificate.keyPair().getPrivate(), PASSWORD,
                    new Certificate[]{certificate.certificate()});
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("server", certificate.certificate());
            KEY_DIR.mkdirs();
            try (OutputStream out = new FileOutputStream(keyFile)) {
                keyStore.store(out, PASSWORD);
            }
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trustStore.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            // HttpURLConnection's (FileDownloader's) default context may be made before the trust store is set
            javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trustStore);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            // sets up the JDK's TLS classes now, before a sandbox's Conscrypt provider can fail them
            client.getSocketFactory().createSocket().close();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public String host() {
        return "localhost:" + server.getPort();
    }

    /**
     * Points the app's api, config and image domains here, then lets the nodes that read those
     * domains at the app's start read them again.
     */
    public void pointApp(Application application) {
        DomainManager.setApiDomain(host());
        DomainManager.setConfigDomain(host());
        DomainManager.setImageDomain(host());
        AddressConfig.post_url = "https://" + host() + MobileShieldServer.PATH;
        PdfServer.serveFonts(this);
        for (INodeExtension node : new INodeExtension[]{new UploadNodeExtension(), new ImageLoaderNodeExtension(), new ConfigNodeExtension(),
                new SecurityNodeExtension(), new PersonalVerifyNodeExtension(),
                new PDFNodeExtension()}) {
            node.onCreate(application, application.getPackageName(), true);
        }
    }

    public void putConfig(String path, String text) {
        configFiles.put(path, text);
    }

    public void putObject(String key, byte[] content) {
        objects.put(key, content);
    }

    public byte[] getObject(String key) {
        return objects.get(key);
    }

    /** The last request whose path starts with the prefix, or null. */
    public RecordedRequest lastRequest(String pathPrefix) {
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith(pathPrefix)) {
                found = request;
            }
        }
        return found;
    }

    /** An access token for resetting the shield's PIN, as the server hands one to the page. */
    public String pinAccessToken(String shieldId) {
        String token = UUID.randomUUID().toString();
        cloudShield.pinAccessTokens.put(shieldId, token);
        return token;
    }

    /** The server's record of a cloud shield: keyLable, licToken, pubKey, caUserId, authId... */
    public JSONObject shield(String shieldId) {
        return cloudShield.shields.get(shieldId);
    }

    /** An authorisation the server asked for: authId, authInfos, tranOwner, granted. */
    public JSONObject auth(String authId) {
        return cloudShield.auths.get(authId);
    }

    /** A user the server knows: the phone the user key is backed up to; an admin of the company or not. */
    public void putUser(String userId, String name, String telephone, boolean companyAdmin) {
        cloudShield.users.put(userId, new JSONObject(true).fluentPut("userId", userId).fluentPut("name", name)
                .fluentPut("telephone", telephone).fluentPut("companyAdmin", companyAdmin));
    }

    /** The user's id card number, as the server knows it from the real-name check. */
    public void setIdCard(String token, String cardNum) {
        cloudShield.idCards.put(token, cardNum);
    }

    /** Whether the user key's backup password is set for the login. */
    public boolean hasBackupPassword(String token) {
        return cloudShield.backupPasswords.containsKey(token);
    }

    /** Ends the login: the server answers its requests with the login-expired code. */
    public void expireLogin(String token) {
        expiredTokens.add(token);
    }

    public void addGuidePage(String imageUrl) {
        guidePages.add(imageUrl);
    }

    public void setUnreadCount(String token, int count) {
        unreadCounts.put(token, count);
    }

    /** A cloud shield whose PIN the server already holds. */
    public void setPin(String shieldId, String pin) {
        cloudShield.pins.put(shieldId, pin);
    }

    /** The push registration id the app reported for the user of this login token, or null. */
    public String pushToken(String loginToken) {
        return pushTokens.get(loginToken);
    }

    public int count(String pathPrefix) {
        int count = 0;
        for (RecordedRequest request : requests) {
            count += request.getPath().startsWith(pathPrefix) ? 1 : 0;
        }
        return count;
    }

    public void stop() throws IOException {
        face.stop();
        server.shutdown();
    }

    /** the app shell's paths: seals, stamp extraction, business whitelist */
    public final ShellServer shell = new ShellServer(this);
    /** the face, OCR and real-name paths, and Baidu's cloud */
    public final FaceServer face = new FaceServer(this);
    /** the guarantee screens' paths of the trading centre and the app server */
    public final BackLetterServer backLetter = new BackLetterServer();

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        lastRequestAt = System.currentTimeMillis();
        requests.add(request);
        String path = request.getPath();
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        try {
            if (path.equals(MobileShieldServer.PATH)) {
                return ca.shield.dispatch(JSON.parseObject(request.getBody().clone().readUtf8()));
            }
            if (PayServer.PATHS.contains(path)) {
                return pay.dispatch(path, request);
            }
            if (path.startsWith("/trade/")) {
                return TradeServer.of(this).dispatch(path, JSON.parseObject(request.getBody().clone().readUtf8()));
            }
            if (path.matches("/(elgs|chainstage)/.*")) {
                return backLetter.dispatch(path, JSON.parseObject(request.getBody().clone().readUtf8()));
            }
            if ("POST".equals(request.getMethod()) && "/user/getShowPage".equals(path)) {
                return json(new JSONObject().fluentPut("showPageList", guidePages).toJSONString());
            }
            if ("POST".equals(request.getMethod()) && path.matches("/(resource|common|cloudshield|cloudshieldpin|cloudshieldlocalkey|notification|ca|user|stamp|businesswhitelist|elgappservice|docstamp)/.*")) {
                if (isEmpty(request.getHeader("token")) || expiredTokens.contains(request.getHeader("token"))) {
                    return error(LOGIN_EXPIRED, "登录已失效");
                }
                String text = request.getBody().clone().readUtf8();
                JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                if (path.equals("/cloudshieldpin/verify") && body.getIntValue("caType") == 2) {
                    return ca.dispatch(path, request.getHeader("token"), body);
                }
                if (path.startsWith("/cloudshield")) {
                    return cloudShield.dispatch(path, request.getHeader("token"), body);
                }
                if (path.startsWith("/ca/")) {
                    return ca.dispatch(path, request.getHeader("token"), body);
                }
                if (FaceServer.PATHS.contains(path)) {
                    return face.dispatch(path, request.getHeader("token"), body);
                }
                if (path.startsWith("/stamp/") || path.startsWith("/businesswhitelist/")) {
                    return shell.dispatch(path, request.getHeader("token"), body);
                }
                if (path.startsWith("/elgappservice/")) {
                    return backLetter.dispatch(path, body);
                }
                if (path.startsWith("/docstamp/")) {
                    return docStamp.dispatch(path, body);
                }
                switch (path) {
                    case "/resource/addResources":
                        return addResources(body);
                    case "/resource/finishUpload":
                        return finishUpload(body);
                    case "/resource/getPrivateAccessUrl":
                        return privateAccessUrl(body);
                    case "/common/compressImage":
                        return compressImage(body);
                    case "/user/updatePushToken":
                        pushTokens.put(request.getHeader("token"), body.getString("pushToken"));
                        return json("{}");
                    case "/notification/getNotificationSummary":
                        int unread = unreadCounts.getOrDefault(request.getHeader("token"), 0);
                        return json(new JSONObject().fluentPut("unReadCount", unread).toJSONString());
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
            String name = URLDecoder.decode(path.substring(1), "utf-8");
            if ("PUT".equals(request.getMethod())) {
                return putObject(name, request);
            }
            if (name.equals(MD5_INDEX) || name.endsWith("/" + MD5_INDEX)) {
                String dir = name.equals(MD5_INDEX) ? "" : name.substring(0, name.length() - MD5_INDEX.length() - 1);
                return json(md5Index(dir));
            }
            if (configFiles.containsKey(name)) {
                return new MockResponse().setBody(configFiles.get(name));
            }
            if (name.endsWith(".apk") && objects.containsKey(name)) {
                return ApkDownload.serve(objects.get(name), request);
            }
            if (objects.containsKey(name)) {
                return getObject(name, query);
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** {dirList:{dir:md5 of its index}, fileList:{name:md5 of the file}} of one config folder */
    private String md5Index(String dir) throws Exception {
        String prefix = dir.isEmpty() ? "" : dir + "/";
        Map<String, String> dirList = new TreeMap<>();
        Map<String, String> fileList = new TreeMap<>();
        for (String path : configFiles.keySet()) {
            if (!path.startsWith(prefix)) {
                continue;
            }
            String rest = path.substring(prefix.length());
            if (rest.contains("/")) {
                String sub = rest.substring(0, rest.indexOf('/'));
                if (!dirList.containsKey(sub)) {
                    dirList.put(sub, md5(md5Index(prefix + sub).getBytes(StandardCharsets.UTF_8)));
                }
            } else {
                fileList.put(rest.substring(0, rest.length() - CONFIG_EXTENSION.length()),
                        md5(configFiles.get(path).getBytes(StandardCharsets.UTF_8)));
            }
        }
        JSONObject index = new JSONObject(true);
        if (!dirList.isEmpty()) {
            index.put("dirList", dirList);
        }
        index.put("fileList", fileList);
        return index.toJSONString();
    }

    /** STS credentials and one object key a resource, keyed by the file's hash */
    private MockResponse addResources(JSONObject body) {
        JSONArray resources = body.getJSONArray("resources");
        if (resources == null || resources.isEmpty()) {
            return error(1, "resources");
        }
        String accessKeyId = UUID.randomUUID().toString();
        String securityToken = UUID.randomUUID().toString();
        credentials.put(accessKeyId, securityToken);
        JSONObject answer = new JSONObject(true);
        answer.put("accessKeyId", accessKeyId);
        answer.put("accessKeySecret", UUID.randomUUID().toString());
        answer.put("securityToken", securityToken);
        answer.put("bucketName", "app-bucket");
        answer.put("rootUrl", host());
        String serverToken = UUID.randomUUID().toString();
        answer.put("serverToken", serverToken);
        JSONArray out = new JSONArray();
        for (int i = 0; i < resources.size(); i++) {
            JSONObject resource = resources.getJSONObject(i);
            String key = "resource/" + resource.getString("ownerId") + "/" + resource.getString("fileName");
            JSONObject item = new JSONObject(true);
            item.put("resourceId", UUID.randomUUID().toString());
            item.put("resourceUrl", key);
            item.put("fileHash", resource.getString("fileHash"));
            item.put("fileName", resource.getString("fileName"));
            out.add(item);
            uploads.put(serverToken, new String[]{key, resource.getString("fileHash")});
        }
        answer.put("resources", out);
        return json(answer.toJSONString());
    }

    /** OSS PutObject: the STS key and token must be ones handed out */
    private MockResponse putObject(String key, RecordedRequest request) throws Exception {
        String authorization = request.getHeader("Authorization");
        String accessKeyId = authorization == null ? "" : authorization.replaceFirst("^OSS ([^:]*):.*$", "$1");
        String token = credentials.get(accessKeyId);
        if (token == null || !token.equals(request.getHeader("x-oss-security-token"))) {
            return new MockResponse().setResponseCode(403).setBody("<Error><Code>InvalidAccessKeyId</Code></Error>");
        }
        byte[] content = request.getBody().clone().readByteArray();
        objects.put(key, content);
        return new MockResponse().setHeader("ETag", "\"" + md5(content).toUpperCase() + "\"")
                .setHeader("x-oss-request-id", UUID.randomUUID().toString());
    }

    /** success only when the token's object arrived with the announced hash */
    private MockResponse finishUpload(JSONObject body) throws Exception {
        String[] upload = uploads.remove(String.valueOf(body.getString("serverToken")));
        byte[] content = upload == null ? null : objects.get(upload[0]);
        boolean success = content != null && md5(content).equalsIgnoreCase(upload[1]);
        return json("{\"success\":" + success + "}");
    }

    /** a signed, expiring read URL for an object that exists */
    private MockResponse privateAccessUrl(JSONObject body) throws Exception {
        String fileName = String.valueOf(body.getString("fileName"));
        String key = URLDecoder.decode(fileName.startsWith("/") ? fileName.substring(1) : fileName, "utf-8");
        if (!objects.containsKey(key)) {
            return error(404, "no such file");
        }
        long expires = System.currentTimeMillis() / 1000 + 3600;
        String signature = md5((key + expires + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        readSignatures.put(signature, key);
        return json("{\"accessUrl\":\"https://" + host() + "/" + key + "?Expires=" + expires + "&Signature=" + signature + "\"}");
    }

    /** {imgBase64} -> {imgCompressedBase64}: the picture again as a JPEG of quality 0.7 */
    private MockResponse compressImage(JSONObject body) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(body.getString("imgBase64"))));
        byte[] jpeg = encode(image, image.getWidth(), image.getHeight(), "jpg", 0.7f);
        return json("{\"imgCompressedBase64\":\"" + Base64.getEncoder().encodeToString(jpeg) + "\"}");
    }

    /** an object: signed read URLs, image processing (resize/format/quality) or the bytes */
    private MockResponse getObject(String key, String query) throws Exception {
        Map<String, String> parameters = new TreeMap<>();
        for (String pair : query.split("&")) {
            if (pair.contains("=")) {
                parameters.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "utf-8"));
            }
        }
        if (parameters.containsKey("Signature") && !key.equals(readSignatures.get(parameters.get("Signature")))) {
            return new MockResponse().setResponseCode(403);
        }
        String process = parameters.get("x-oss-process");
        if (process == null) {
            return new MockResponse().setBody(new Buffer().write(objects.get(key)));
        }
        // image/resize,w_W,h_H,m_fill|m_lfit/format,F/quality,Q_Q
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(objects.get(key)));
        int width = source.getWidth();
        int height = source.getHeight();
        String format = "png";
        float quality = 0.9f;
        for (String step : process.split("/")) {
            String[] parts = step.split(",");
            if (parts[0].equals("resize")) {
                int w = 0;
                int h = 0;
                boolean fill = false;
                for (String part : parts) {
                    w = part.startsWith("w_") ? Integer.parseInt(part.substring(2)) : w;
                    h = part.startsWith("h_") ? Integer.parseInt(part.substring(2)) : h;
                    fill |= part.equals("m_fill");
                }
                double scale = fill ? Math.max((double) w / width, (double) h / height)
                        : Math.min((double) w / width, (double) h / height);
                width = fill ? w : Math.max(1, (int) Math.round(width * scale));
                height = fill ? h : Math.max(1, (int) Math.round(height * scale));
            } else if (parts[0].equals("format")) {
                format = parts[1];
            } else if (parts[0].equals("quality")) {
                quality = Integer.parseInt(parts[1].substring(2)) / 100f;
            }
        }
        return new MockResponse().setHeader("Content-Type", "image/" + format)
                .setBody(new Buffer().write(encode(source, width, height, format, quality)));
    }

    /** Runs the main looper, as Android does between events, until the condition holds (10 s at most). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** the picture drawn at width x height and written as format; quality applies to jpg and webp */
    private static byte[] encode(BufferedImage source, int width, int height, String format, float quality) throws IOException {
        BufferedImage target = new BufferedImage(width, height, format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        target.createGraphics().drawImage(source, 0, 0, width, height, null);
        if (format.equals("webp")) {
            // the JDK has no WebP writer: libwebp's cwebp, which scrimage carries for each machine
            return ImmutableImage.fromAwt(target).bytes(WebpWriter.DEFAULT.withQ(Math.round(quality * 100)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        if (format.equals("jpg")) {
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
        }
        try (javax.imageio.stream.ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new javax.imageio.IIOImage(target, null, null), param);
        }
        return out.toByteArray();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** a failure as the app reads it: the errorCode header and its URL-encoded description */
    static MockResponse error(long code, String message) {
        try {
            return json("{}").setHeader("errorCode", String.valueOf(code)).setHeader("errorDesc", URLEncoder.encode(message, "utf-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
