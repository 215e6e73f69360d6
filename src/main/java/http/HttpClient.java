/*
 * Holds the three TLS settings, taken from a Builder whose public fields callers fill in
 * beforehand; any field left unset stays null.
 */
package http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * HTTPS 客户端设置：证书校验用的 SSLSocketFactory、证书链清理和主机名校验
 */
public class HttpClient {

    public final SSLSocketFactory sslSocketFactory;
    public final CertificateChainCleaner certificateChainCleaner;
    public final HostnameVerifier hostnameVerifier;

    /**
     * The builder's fields are read once here, so later changes to the builder do not reach this
     * client.
     */
    public HttpClient(Builder builder) {
        this.sslSocketFactory = builder.sslSocketFactory;
        this.certificateChainCleaner = builder.certificateChainCleaner;
        this.hostnameVerifier = builder.hostnameVerifier;
    }

    public static class Builder {
        public SSLSocketFactory sslSocketFactory;
        public CertificateChainCleaner certificateChainCleaner;
        public HostnameVerifier hostnameVerifier;
    }
}
