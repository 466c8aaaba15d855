package com.hcl.onetest.results.data.client.http.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Sends requests to one URI of the collector. A failure to reach the collector is an
 * IOException; any status the collector answers goes to the response processor.
 */
public interface IHttpSender {

    URI getUri();

    void get(IHttpResponseProcessor responseProcessor) throws IOException;

    void post(String contentType, IHttpRequestWriter requestWriter, IHttpResponseProcessor responseProcessor)
            throws IOException;

    /**
     * Writes the body of a request.
     */
    @FunctionalInterface
    interface IHttpRequestWriter {

        void write(OutputStream os) throws IOException;

    }

    /**
     * Reads the response to a request; the stream holds the body, if any.
     */
    @FunctionalInterface
    interface IHttpResponseProcessor {

        void processResponse(int statusCode, String status, String contentType, InputStream is) throws IOException;

    }

}
