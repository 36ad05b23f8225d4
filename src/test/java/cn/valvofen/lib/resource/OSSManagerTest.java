/*
 * Runs OSSManager's upload end to end against the fake AppServer. The manager asks
 * /resource/addResources for a token, stores the file in the server's object store and reports to
 * /resource/finishUpload. It then fills in the UploadFile with its md5, resource id and a signed
 * read URL. The callback's result lands in a one-slot Boolean array, which upload() polls until
 * the callback has fired. The failure test leaves the user logged out, so the token request is
 * refused and no finish notice may follow.
 */
package cn.valvofen.lib.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.io.KVManager;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * File upload through OSSManager: token, OSS PUT, finish notice and the private read URL.
 */
@RunWith(AppTestRunner.class)
public class OSSManagerTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();
    /**
     * Null means the upload has not completed; a Boolean can tell that apart from false, and the
     * array lets the anonymous callback assign it.
     */
    private final Boolean[] success = new Boolean[1];
    /** held as the app's uploaders hold theirs: its requests keep only a weak reference to it */
    private OSSManager manager;
    /**
     * Progress reports are ignored; only the final outcome is recorded.
     */
    private final FileUploadCallback callback = new FileUploadCallback() {
        @Override
        public void onFileUploadProgress(UploadFile file, float progress) {
        }

        @Override
        public void onFileUploadComplete(boolean ok, UploadFile file) {
            success[0] = ok;
        }
    };

    /**
     * Writes a fixed text to contract.pdf in the cache dir, starts its upload for user u1 and
     * blocks until the callback fires. It returns the UploadFile so the caller can check the
     * fields the manager filled in.
     */
    private UploadFile upload(EnumResourceType resourceType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "contract.pdf");
        Files.write(file.toPath(), "contract text".getBytes(StandardCharsets.UTF_8));
        UploadFile uploadFile = new UploadFile("c1", "contract", EnumOwnerType.USER, resourceType,
                false, file.getAbsolutePath(), false);
        // The extension is appended to the content md5 to form the stored name, giving "<md5>.pdf"
        // as asserted below.
        uploadFile.setExtension(".pdf");
        manager = new OSSManager(app, "u1", callback);
        manager.upload(uploadFile);
        // The callback may never fire if the upload stalls; idleUntil then returns false and the
        // test fails here instead of hanging.
        assertTrue(AppServer.idleUntil(() -> success[0] != null));
        return uploadFile;
    }

    @Test
    public void privateFileIsUploadedConfirmedAndGetsItsReadUrl() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");

        UploadFile uploadFile = upload(EnumResourceType.PRIVATE_RESOURCE);

        assertTrue(success[0]);
        // The expected md5 is computed independently from the same bytes and written as lowercase
        // hex.
        String md5 = hex(MessageDigest.getInstance("MD5").digest("contract text".getBytes(StandardCharsets.UTF_8)));
        assertEquals(md5, uploadFile.getMd5());
        RecordedRequest tokenRequest = server.lastRequest("/resource/addResources");
        // The token request's JSON body names the file by its content md5 plus extension.
        assertEquals(md5 + ".pdf", JSON.parseObject(tokenRequest.getBody().readUtf8())
                .getJSONArray("resources").getJSONObject(0).getString("fileName"));
        // The object key joins the resource folder, the user id given to OSSManager and the stored
        // file name.
        String key = "resource/u1/" + md5 + ".pdf";
        assertArrayEquals("contract text".getBytes(StandardCharsets.UTF_8), server.getObject(key));
        assertEquals(1, server.count("/resource/finishUpload"));
        assertNotNull(uploadFile.getResourceId());
        // A signed read URL points at the same key on the server's host and carries an Expires
        // query parameter.
        assertTrue(uploadFile.getFileUrl(), uploadFile.getFileUrl().startsWith("https://" + server.host() + "/" + key + "?Expires="));
    }

    @Test
    public void failedTokenRequestReachesTheCallbackAsAFailure() throws Exception {
        // not logged in: the token request is refused
        UploadFile uploadFile = upload(EnumResourceType.PUBLIC_RESOURCE);

        assertFalse(success[0]);
        // Without a token the UploadFile never receives an access token.
        assertNull(uploadFile.getAccessToken());
        assertEquals(0, server.count("/resource/finishUpload"));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes
            // "0a", always two digits per byte.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
