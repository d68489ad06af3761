/*
 * Builds one OkHttpClient that is shared by every NetworkClient this factory returns. The client
 * is created on first request with fixed timeouts, connection retry and a LocalServerInterceptor;
 * in immediate debug or test mode it also gets its own SSLContext. That context is built around
 * MyTrustManager, which passes certificate checks to the default X509 trust manager, and is paired
 * with a verifier that passes each host name to HttpsURLConnection's default verifier.
 */
package com.renvozo.library.analytics.sdk.network;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.content.TeemoContext;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import okhttp3.OkHttpClient;

public class NetworkFactory {

    private static OkHttpClient gOkHttpClient;

    /**
     * Both overloads wrap the same shared client, so every NetworkClient uses its settings and
     * connection pool.
     */
    public static NetworkClient createClient(@NonNull String url) {
        return new OkHttpNetworkClient(getOkHttpClient());
    }

    public static NetworkClient createClient(TeemoContext context) {
        return new OkHttpNetworkClient(getOkHttpClient());
    }

    /**
     * The first null check skips the lock once the client exists; the second, inside the lock,
     * stops two threads that both saw null from building two clients.
     */
    public static OkHttpClient getOkHttpClient() {
        if (gOkHttpClient != null) {
            return gOkHttpClient;
        }
        synchronized (NetworkFactory.class) {
            if (gOkHttpClient != null) {
                return gOkHttpClient;
            }
            // Three timeouts of 10000 ms (10 s) each.
            // The app's own hosts go to the stand-in server named by the "makeup.server" setting.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new LocalServerInterceptor());

            TeemoContext context = TeemoContext.instance();
            // With no TeemoContext instance the client keeps OkHttp's default TLS setup.
            if (context != null) {
                boolean immediateDebug = context.isImmediateDebugMode();
                boolean testMode = context.isTestEnvironment();
                // Debug and test environments use the platform's certificate and host name checks.
                if (immediateDebug || testMode) {
                    TrustManager trustManager = new MyTrustManager();
                    SSLContext sslContext = getSSLContext(trustManager);
                    // If the SSLContext cannot be created the builder keeps its default TLS
                    // settings, and the custom hostname verifier is not installed either.
                    if (sslContext != null) {
                        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManager);
                        builder.hostnameVerifier(new TrustAllHostnameVerifier());
                    }
                }
            }
            gOkHttpClient = builder.build();
            return gOkHttpClient;
        }
    }

    /**
     * Returns null when the TLS algorithm is missing or init throws, so callers must check the
     * result.
     */
    static SSLContext getSSLContext(TrustManager trustManager) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * A null KeyStore makes the factory use the platform's default trust store; the first
     * X509TrustManager it offers is returned, or null when none exists or setup throws.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class MyTrustManager implements X509TrustManager {

        /**
         * With no default manager, both check methods reject every chain with a
         * CertificateException and no issuers are accepted.
         */
        private final X509TrustManager mDefault = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (mDefault == null) {
                throw new CertificateException("No default trust manager");
            }
            mDefault.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (mDefault == null) {
                throw new CertificateException("No default trust manager");
            }
            mDefault.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mDefault == null ? new X509Certificate[0] : mDefault.getAcceptedIssuers();
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Each host name check is passed to HttpsURLConnection's default verifier, whose
            // answer is returned unchanged.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


}
