package com.hcl.onetest.common.error.feign.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.OTSThrowableProblem;
import com.hcl.onetest.common.error.RetrySpec;
import com.hcl.onetest.common.error.feign.ChainingErrorDecoder;
import com.hcl.onetest.common.error.feign.DefaultTypeMappingErrorDecoder;
import com.hcl.onetest.common.error.feign.GenericErrorDecoder;
import com.hcl.onetest.common.error.feign.RFC7807ErrorDecoder;
import com.hcl.onetest.datasets.client.config.DatasetsClientAutoConfiguration;
import com.sun.net.httpserver.HttpServer;

import feign.Feign;
import feign.RequestLine;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Feign clients with the error decoders against a local server answering error statuses.
 */
class ErrorDecodersTest {

    interface Api {
        @RequestLine("GET /problem")
        String problem();

        @RequestLine("GET /conflict")
        String conflict();

        @RequestLine("GET /busy")
        String busy();
    }

    private static HttpServer server;
    private static String url;

    @BeforeAll
    static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/problem", ex -> answer(ex, 404, "application/problem+json",
                "{\"type\":\"/datasets/dataset/not-found\",\"title\":\"Not found\",\"status\":404,"
                        + "\"detail\":\"No dataset d1\",\"X-OneTest-Server\":{\"retry\":\"DISALLOWED\"}}"));
        server.createContext("/conflict", ex -> answer(ex, 409, "application/problem+json",
                "{\"type\":\"" + CursorConflictException.TYPE + "\",\"status\":409,\"cursorId\":\"c1\"}"));
        server.createContext("/busy", ex -> {
            ex.getResponseHeaders().add("X-OTS-Error-Message", "Too busy");
            answer(ex, 429, "text/plain", "try later");
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String type, String body)
            throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Api client(ErrorDecoder decoder) {
        return Feign.builder().errorDecoder(decoder).target(Api.class, url);
    }

    /** The generic decoder as the datasets client configures it. */
    private static GenericErrorDecoder datasetsDecoder() {
        return (GenericErrorDecoder) new DatasetsClientAutoConfiguration().genericErrorDecoder();
    }

    @Test
    void rfc7807ProblemBecomesThrowableProblem() {
        Api api = client(new RFC7807ErrorDecoder());
        OTSThrowableProblem p = assertThrows(OTSThrowableProblem.class, api::problem);
        assertEquals(OTSProblem.Type.forAPI("datasets").in("dataset").error("not-found"), p.getProblemType());
        assertEquals("Not found", p.getTitle());
        assertEquals("No dataset d1", p.getDetail());
        assertEquals(404, p.getStatus().getStatusCode());
        assertEquals(RetrySpec.DISALLOWED, p.extensions().retry());
    }

    @Test
    void plainErrorStatusDecodedFromHeadersAndBody() {
        Api api = client(datasetsDecoder());
        OTSThrowableProblem p = assertThrows(OTSThrowableProblem.class, api::busy);
        assertEquals("/http/status/429", p.getProblemType().toURI().toString());
        assertEquals("Too busy", p.getTitle());
        assertEquals("try later", p.getDetail());
        assertEquals(429, p.getStatus().getStatusCode());
        // 429 is one of the datasets client's retryable statuses
        assertEquals(RetrySpec.ALLOWED, p.extensions().retry());
    }

    @Test
    void chainPicksDecoderByContentType() {
        DefaultTypeMappingErrorDecoder mapping = new DefaultTypeMappingErrorDecoder(new ObjectMapper());
        mapping.scan(CursorConflictException.class);
        Api api = client(new ChainingErrorDecoder(mapping, datasetsDecoder()));

        CursorConflictException conflict = assertThrows(CursorConflictException.class, api::conflict);
        assertEquals("c1", conflict.getCursorId());
        assertEquals(409, conflict.getStatus().getStatusCode());

        // no mapping for this type: generic RFC 7807 decoding
        OTSThrowableProblem notFound = assertThrows(OTSThrowableProblem.class, api::problem);
        assertEquals("No dataset d1", notFound.getDetail());

        // not a problem document: the generic decoder takes it
        OTSThrowableProblem busy = assertThrows(OTSThrowableProblem.class, api::busy);
        assertEquals("Too busy", busy.getTitle());
    }

    @Test
    void frozenConfigurationRefusesChanges() {
        assertThrows(IllegalStateException.class, () -> datasetsDecoder().retryStatusCodes(500));
    }
}
