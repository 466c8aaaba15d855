package com.hcl.onetest.results.data.client.http.factory;

import com.hcl.onetest.results.log.factory.LogConfiguration;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * TLS settings of an https collector: the JVM's default trust, or no certificate checks at all
 * when the option {@code skipCertificateChecks=true} is given.
 */
@EqualsAndHashCode
public class SSLConfiguration {

    private static final String OPT_SKIP_CERTIFICATE_CHECKS = "skipCertificateChecks";

    @Getter
    private final boolean skipCertificateChecks;

    SSLConfiguration(final LogConfiguration config) {
        this.skipCertificateChecks = "true".equalsIgnoreCase( config.getOptions()
                        .get( OPT_SKIP_CERTIFICATE_CHECKS ) );
    }

    /**
     * @return the context https connections use
     */
    public SSLContext createSSLContext() throws GeneralSecurityException {
        if ( !skipCertificateChecks ) {
            return SSLContext.getDefault();
        }
        final SSLContext ret = SSLContext.getInstance( "TLS" );
        ret.init( null, new TrustManager[] { new TrustAllManager() }, new SecureRandom() );
        return ret;
    }

    private static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
            // Certificate checks are off
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
            // Certificate checks are off
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
