/*
 * Builds a TLS socket factory together with the X509TrustManager behind it. Trust comes from the
 * given server certificates when any are passed, and otherwise from the platform's default trust
 * store. A client key store in BKS format is added only when one is given. Any failure is rethrown
 * as an unchecked IllegalStateException, so a bad certificate or wrong password stops setup
 * instead of returning null.
 */
package cn.valvofen.lib.network.net.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书配置工具类
 */
public class HttpsUtils {

    /**
     * Pairs the socket factory with the trust manager it was built from, since both come out of
     * the same SSLContext setup.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates 信任的服务器证书, 为空时使用系统默认信任的证书
     * @param bksFile      客户端证书 (bks), 可为空
     * @param password     客户端证书密码
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager;
            // A null array and an empty array both fall back to the system store. A non-empty
            // array replaces it, so the listed certificates become the only trusted roots.
            if (certificates != null && certificates.length > 0) {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store that is ready to take entries.
                trustStore.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    // Aliases are the array indexes ("0", "1" and so on), so each certificate gets
                    // its own entry. The streams are read and left open.
                    trustStore.setCertificateEntry(String.valueOf(i), factory.generateCertificate(certificates[i]));
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                // Casting index 0 assumes the factory's first manager is an X509TrustManager.
                // Otherwise the ClassCastException surfaces as the IllegalStateException below.
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            } else {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // The same password opens the BKS store and its keys, so password must be non-null
                // whenever bksFile is given.
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            // Key managers stay null without a client store, so no client certificate is offered.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class UnSafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }
}
