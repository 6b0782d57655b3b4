/*
 * Builds trust managers, TLS socket factories and a hostname verifier for HTTPS connections. Trust
 * comes either from the platform default store or from X.509 certificates read from streams or a
 * raw resource into an in-memory KeyStore. The socket factory methods pass the resulting trust
 * managers to a new "TLS" SSLContext with no key managers and a fresh SecureRandom. Most failures
 * are printed or swallowed and turned into null, or into a fallback to default trust, rather than
 * thrown. No state is kept between calls.
 */
package com.cyvalio.sdk.updater.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL证书通道帮助类
 */
public final class SslHelper {
    private SslHelper() {
        throw new AssertionError();
    }

    /**
     * Trusts only the platform default X509 trust manager; any exception is swallowed without
     * logging and the method returns null instead of a factory.
     */
    public static SSLSocketFactory createTlsSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{createDefaultTrustManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public static DefaultHostnameVerifier createDefaultHostnameVerifier() {
        return new DefaultHostnameVerifier();
    }

    /**
     * Returns the platform's default X509 trust manager, or null if none is found or setup fails.
     */
    public static X509TrustManager createDefaultTrustManager() {
        X509TrustManager manager = null;
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's system trust store.
            trustManagerFactory.init((KeyStore) null);
            // Keeps the first X509TrustManager the factory returns and ignores any later ones; if
            // none matches, manager stays null.
            for (final TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    manager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager;
    }

    public static TrustManager[] createDefaultTrustManagers() {
        // One-element array whose entry can be null when the default lookup failed.
        return new X509TrustManager[]{createDefaultTrustManager()};
    }

    public static TrustManager[] createTrustManagers(final InputStream... certificates) {
        try {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory store, so only the supplied
            // certificates end up in it.
            keyStore.load(null, null);
            int index = 0;
            for (final InputStream certificate : certificates) {
                // Null streams are skipped without using an alias; every non-null stream is closed
                // in the finally block even if parsing throws.
                if (certificate != null) {
                    Certificate ca;
                    try {
                        ca = certificateFactory.generateCertificate(certificate);
                    } finally {

                        certificate.close();
                    }
                    // Aliases count only stored certificates: for streams (a, null, b) they are
                    // "0" and "1".
                    keyStore.setCertificateEntry(Integer.toString(index++), ca);
                }
            }
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure, such as one unparseable certificate, discards all supplied certificates
            // and falls back to the platform default trust.
            return createDefaultTrustManagers();
        }
    }


    public static SSLSocketFactory createSocketFactory(final Context context, final int caRawResourceId) {
        return createSocketFactory(context.getResources().openRawResource(caRawResourceId));
    }

    public static SSLSocketFactory createSocketFactory(final InputStream... certificates) {
        synchronized (SslHelper.class) {
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            final TrustManager[] trustManagers = createTrustManagers(certificates);
            try {
                sslContext.init(null, trustManagers, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            return sslContext.getSocketFactory();
        }
    }

    /**
     * 主机名校验器
     */
    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Fetches the current default verifier on every call, so a later change to
            // HttpsURLConnection's default is picked up.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
