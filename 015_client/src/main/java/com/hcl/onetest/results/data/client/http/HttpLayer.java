/*
 * Wraps an IHttpSender with status checking and error reporting. get and post pass a
 * ResponseProcessor, which hands the body to the reader only when the status equals the expected
 * code. Any other status produces an IOException built from the status and the body. Every
 * IOException, whether from the transport or from this check, is rethrown as an unchecked
 * SendException that names the method and the URI.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.http.transport.IHttpSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public class HttpLayer {
    
    private final IHttpSender sender;

    public void get(
            int expectedCode, @Nullable IResponseReader responseReader)
            throws SendException {
        try {
            // responseReader may be null, in which case the body of a matching response is not
            // read.
            sender.get(new ResponseProcessor(expectedCode, responseReader));
        }
        catch(IOException e) {
            throw sendException("GET", e);
        }
    }

    public void post(
            String contentType,
            int expectedCode,
            IHttpSender.IHttpRequestWriter requestWriter,
            IResponseReader responseReader)
            throws SendException {
        try {
            sender.post(contentType, requestWriter, new ResponseProcessor(expectedCode, responseReader));
        }
        catch(IOException e) {
            throw sendException("POST", e);
        }
    }

    private SendException sendException(String httpMethod, IOException e) {
        return new SendException(sender.getUri(), httpMethod, e);
    }

    interface IResponseReader {

        void read(InputStream is) throws IOException;

    }

    @RequiredArgsConstructor
    private static class ResponseProcessor implements IHttpSender.IHttpResponseProcessor {

        private final int expectedCode;

        private final IResponseReader responseReader;

        @Override
        public void processResponse(int statusCode, String status, String contentType, InputStream is)
                throws IOException {
            // Any code other than the exact expected one is treated as an error, including other
            // 2xx codes.
            if (statusCode != expectedCode) {
                processError(statusCode, status, contentType, is);
            }
            else if (responseReader != null) {
                responseReader.read(is);
            }
        }

        private static void processError(int statusCode, String status, String contentType, InputStream is)
                throws IOException {
            String msg = extractMessage(contentType, is);
            // Example: status 500, "Internal Server Error" and a text/plain body "disk full" give
            // "Unexpected response code 500 Internal Server Error disk full".
            String error = "Unexpected response code " + statusCode + " " + status;
            if (msg != null) {
                error = error + " " + msg;
            }
            throw new IOException(error);
        }

        private static String extractMessage(String contentType, InputStream is) throws IOException {
            // Returns null only for HTML; otherwise the whole body is read into memory.
            if (contentType != null && contentType.startsWith("text/html")) {
                // HTML error pages are not included in the message
                return null;
            }
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            // With no stream the result is an empty string, so the error message still gets a
            // trailing space.
            if (is != null) {
                byte[] buffer = new byte[1024];
                int len;
                while((len = is.read(buffer)) != -1) os.write(buffer, 0, len);
            }
            // ISO-8859-1 maps each byte to one char, so any body decodes without error.
            return new String(os.toByteArray(), StandardCharsets.ISO_8859_1.name());
        }

    }

    public class SendException extends RuntimeException {
               
        private static final long serialVersionUID = -396506410034510975L;

        public SendException(URI uri, String httpMethod, IOException cause) {
            // The arguments fill the pattern in order: HTTP method, URI, then the cause's message.
            super(MessageFormat.format("Failed to send data to collector. Exception encountered on {0} {1}: {2}",
                                       httpMethod,
                                       uri,
                                       cause.getMessage()),
                  cause);
        }

    }

}
