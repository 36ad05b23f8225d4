/*
 * Sends requests through Net builders and checks headers, error mapping, the login redirect,
 * per-request timeouts, refused transfers and TLS trust. send attaches a strong callback and sends
 * the request. It then waits for the response and asserts that the callback ran on the main
 * looper's thread. finishUpload builds the JSON POST that most tests send to the per-test server.
 * Two tests point the builder at their own MockWebServer instead.
 */
package cn.valvofen.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.interceptor.TimeOutConfig;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Requests through Net from the started app, against the app's server stand-in.
 */
@RunWith(AppTestRunner.class)
public class NetTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private NetResponse send(Net.Builder builder) throws InterruptedException {
        // One-element arrays let the anonymous callback pass back the response and thread, because
        // captured locals must be effectively final.
        final NetResponse[] response = new NetResponse[1];
        final Thread[] thread = new Thread[1];
        builder.enableStrongCallbak(true).callback(new SimpleNetCallback() {
            @Override
            public void onDidCompleted(Net net, NetResponse netResponse) {
                response[0] = netResponse;
                thread[0] = Thread.currentThread();
            }
        }).build().sendRequest();
        // The test fails here if no response arrives before the wait ends.
        assertTrue(AppServer.idleUntil(() -> response[0] != null));
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        return response[0];
    }

    private static Net.Builder finishUpload(String serverToken) {
        return new Net.Builder().url(DomainManager.getApiUrl("/resource/finishUpload"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, "{\"serverToken\":\"" + serverToken + "\"}"));
    }

    @Test
    public void requestCarriesTheAppHeadersAndTokenAndAnswersOnTheMainThread() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");

        NetResponse response = send(finishUpload("none"));

        assertEquals(NetErrorType.Success, response.getErrorType());
        // The unknown serverToken gets a success:false body. The error type is still Success and
        // the body is passed through unchanged.
        assertEquals("{\"success\":false}", response.getRawString());
        RecordedRequest request = server.lastRequest("/resource/finishUpload");
        // The token comes from the saved user record, and the other headers are ones the app adds
        // to every request.
        assertEquals("t-123", request.getHeader("token"));
        assertEquals("app", request.getHeader("X-Client"));
        assertEquals("android", request.getHeader("X-Platform"));
        assertEquals("guang-e-tou", request.getHeader("appType"));
        assertNotNull(request.getHeader("X-DeviceId"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void errorCodeHeaderTurnsTheAnswerIntoAFailureWithItsDecodedMessage() throws Exception {
        // not logged in: the server answers errorCode 244813136873 (login expired)
        NetResponse response = send(finishUpload("none").background(true));

        assertEquals(NetErrorType.Fail, response.getErrorType());
        assertEquals(244813136873L, response.getServerErrorCode());
        assertEquals("登录已失效", response.getErrorMsg());
    }

    @Test
    public void loginExpiredOnAForegroundRequestOpensTheLoginPage() throws Exception {
        // not logged in: the server answers errorCode 244813136873 (login expired)
        NetResponse response = send(finishUpload("none"));

        assertEquals(244813136873L, response.getServerErrorCode());
        // Without background, the same answer also starts the H5 login page.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DomainManager.getH5LoginUrl(), login.getStringExtra("url"));
    }

    @Test
    public void timeoutConfigOfOneRequestReachesTheTimeOutInterceptor() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");

        send(finishUpload("none").timeoutConfig(new TimeOutConfig(7)));

        boolean applied = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // OR-ing over every log line finds the interceptor's message wherever it falls in the
            // log.
            applied |= item.msg.startsWith("TimeOutInterceptor request单独设置超时时间") && item.msg.endsWith("timeout=[7]");
        }
        assertTrue(applied);
        send(finishUpload("none"));
        // Only the newest log line is checked: a request without its own config must not log the
        // 7-second timeout.
        assertFalse(ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg.contains("timeout=[7]"));
    }

    @Test
    public void aRequestWithItsOwnTimeoutThatFailsIsSentOnlyAsOftenAsOneWithout() throws Exception {
        try (MockWebServer dropping = new MockWebServer()) {
            QueueDispatcher drops = new QueueDispatcher();
            // A fail-fast response with DISCONNECT_AT_START drops every connection at once,
            // however many attempts are made.
            drops.setFailFast(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
            dropping.setDispatcher(drops);

            assertNotEquals(NetErrorType.Success, send(finishUpload("none").url(dropping.url("/").toString())).getErrorType());
            // plain is the number of attempts, retries included, that one ordinary request makes.
            // The timed request must add exactly as many, for example going from 2 to 4.
            int plain = dropping.getRequestCount();
            assertNotEquals(NetErrorType.Success, send(finishUpload("none").url(dropping.url("/").toString())
                    .timeoutConfig(new TimeOutConfig(7))).getErrorType());
            assertEquals(plain, dropping.getRequestCount() - plain);
        }
    }

    @Test
    public void anUploadOrDownloadThatTheServerRefusesIsAServerError() throws Exception {
        // A tiny file with a PDF header is both the upload source and the download target.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refused.pdf");
        Files.write(file.toPath(), "%PDF".getBytes());
        // Both transfers go to a path the server refuses, and both must map to ServerError with
        // the same fixed message.
        NetResponse upload = send(new Net.Builder().url(DomainManager.getApiUrl("/no/such/path")).requestType(NetRequestType.HttpPost)
                .requestModel(NetRequestModel.UploadFile).uploadFile(file).multipartFileKeyName("file").mediaType("application/pdf"));
        NetResponse download = send(new Net.Builder().url(DomainManager.getApiUrl("/no/such/path")).requestType(NetRequestType.HttpsGet)
                .requestModel(NetRequestModel.DownloadFile).saveFile(file));

        for (NetResponse response : new NetResponse[]{upload, download}) {
            assertEquals(NetErrorType.ServerError, response.getErrorType());
            assertEquals("服务器异常，请稍后重试", response.getErrorMsg());
        }
    }

    @Test
    public void aServerCertificateThatNothingTrustsIsRefused() throws Exception {
        try (MockWebServer untrusted = new MockWebServer()) {
            // This certificate for localhost is held only by the local server, so the app's client
            // has no reason to trust it.
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
            untrusted.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            untrusted.enqueue(new MockResponse().setBody("{}"));

            NetResponse response = send(finishUpload("none").url("https://localhost:" + untrusted.getPort() + "/"));

            assertNotEquals(NetErrorType.Success, response.getErrorType());
            // Zero recorded requests shows that the connection failed during the TLS handshake,
            // before any HTTP request was read.
            assertEquals(0, untrusted.getRequestCount());
        }
    }
}
