/*
 * A single shared instance that passes a trust manager to OkHttp's CertificateChainCleaner.get and
 * returns the cleaner it builds.
 */
package tls;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * 当前平台的 TLS 工具
 */
public class SslPlatform {

    public static final SslPlatform current = new SslPlatform();

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        return CertificateChainCleaner.get(trustManager);
    }
}
