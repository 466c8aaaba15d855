package com.hcl.onetest.results.data.client.http.transport;

import com.hcl.onetest.results.data.client.http.factory.HttpConfiguration;
import com.hcl.onetest.results.data.client.http.factory.RetryConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Creates the senders of the http data sinks, on {@link HttpURLConnection}.
 * <p>
 * A request body is written in full before it is sent, so that a request can be sent again: a
 * request that fails to reach the collector, or that the collector answers with a server error
 * (5xx), is retried as the {@link RetryConfiguration} says; the last failure is then reported
 * (the exception, or the response to the response processor). The offline token, if any, goes in
 * the Authorization header.
 */
@Slf4j
public enum HttpServiceClient {

    INSTANCE;

    public IHttpSender createSender(final URI uri, final HttpConfiguration configuration) throws IOException {
        @Nullable SSLSocketFactory socketFactory = null;
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            try {
                socketFactory = configuration.getSsl().createSSLContext().getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
            }
        }
        return new Sender(uri, configuration.getRetryConfiguration(), socketFactory,
                configuration.getSsl().isSkipCertificateChecks(), configuration.getOfflineToken());
    }

    private static final class Sender implements IHttpSender {

        private final URI uri;
        private final RetryConfiguration retries;
        private final @Nullable SSLSocketFactory socketFactory;
        private final boolean skipCertificateChecks;
        private final @Nullable String token;

        Sender(URI uri, RetryConfiguration retries, @Nullable SSLSocketFactory socketFactory,
                boolean skipCertificateChecks, @Nullable String token) {
            this.uri = uri;
            this.retries = retries;
            this.socketFactory = socketFactory;
            this.skipCertificateChecks = skipCertificateChecks;
            this.token = token;
        }

        @Override
        public URI getUri() {
            return uri;
        }

        @Override
        public void get(IHttpResponseProcessor responseProcessor) throws IOException {
            send("GET", null, null, responseProcessor);
        }

        @Override
        public void post(String contentType, IHttpRequestWriter requestWriter, IHttpResponseProcessor responseProcessor)
                throws IOException {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            requestWriter.write(body);
            send("POST", contentType, body.toByteArray(), responseProcessor);
        }

        private void send(String method, @Nullable String contentType, byte @Nullable [] body,
                IHttpResponseProcessor responseProcessor) throws IOException {
            int attempt = 0;
            while (true) {
                final HttpURLConnection connection = open();
                final int statusCode;
                try {
                    connection.setRequestMethod(method);
                    if (token != null) {
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        connection.setFixedLengthStreamingMode(body.length);
                        try (OutputStream os = connection.getOutputStream()) {
                            os.write(body);
                        }
                    }
                    statusCode = connection.getResponseCode();
                } catch (IOException e) {
                    connection.disconnect();
                    if (attempt >= retries.getMaxRetries()) {
                        throw e;
                    }
                    attempt++;
                    log.debug("{} {} failed ({}), attempt {} of {} in {} ms", method, uri, e.getMessage(),
                            attempt, retries.getMaxRetries(), retries.getRetryDelay().toMillis());
                    pause();
                    continue;
                }
                final InputStream is = responseBody(connection, statusCode);
                try (is) {
                    if (statusCode >= 500 && attempt < retries.getMaxRetries()) {
                        attempt++;
                        log.debug("{} {} answered {}, attempt {} of {} in {} ms", method, uri, statusCode,
                                attempt, retries.getMaxRetries(), retries.getRetryDelay().toMillis());
                        is.readAllBytes();
                    } else {
                        responseProcessor.processResponse(statusCode, connection.getResponseMessage(),
                                connection.getContentType(), is);
                        return;
                    }
                }
                pause();
            }
        }

        private HttpURLConnection open() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            if (connection instanceof HttpsURLConnection) {
                final HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setSSLSocketFactory(socketFactory);
                if (skipCertificateChecks) {
                    https.setHostnameVerifier((host, session) -> true);
                }
            }
            return connection;
        }

        private static InputStream responseBody(HttpURLConnection connection, int statusCode) throws IOException {
            final InputStream ret = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return ret != null ? ret : new ByteArrayInputStream(new byte[0]);
        }

        private void pause() throws InterruptedIOException {
            try {
                Thread.sleep(retries.getRetryDelay().toMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted while waiting to retry " + uri);
            }
        }
    }
}
