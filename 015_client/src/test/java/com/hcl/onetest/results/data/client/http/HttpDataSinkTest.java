package com.hcl.onetest.results.data.client.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.lib.LogClient;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.sun.net.httpserver.HttpServer;

import local.testautomation.stubs.results.Record;
import local.testautomation.stubs.results.ReceivedLog;
import local.testautomation.stubs.results.ResultsServer;

/**
 * Logs written through LogClient with an http configuration, received by the results server
 * stand-in on the loopback address.
 */
class HttpDataSinkTest {

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(new SchemaCoordinates("test.http", 1, 0))
            .activityType(ActivityType.builder().id("Run").requiredProperty("name", PropertyType.STRING).build())
            .activityType(ActivityType.builder().id("Step").requiredProperty("index", PropertyType.INTEGER).build())
            .eventType(EventType.builder().id("start").startedActivity(TypeReference.local("Run")).build())
            .eventType(EventType.builder().id("stepStart").parentActivity(TypeReference.local("Run"))
                    .startedActivity(TypeReference.local("Step")).build())
            .eventType(EventType.builder().id("sample").parentActivity(TypeReference.local("Run"))
                    .requiredProperty("duration", PropertyType.INTEGER).build())
            .eventType(EventType.builder().id("note").parentActivity(TypeReference.local("Step"))
                    .optionalProperty("text", PropertyType.STRING)
                    .optionalProperty("file", PropertyType.BLOB_GENERIC).build())
            .eventType(EventType.builder().id("stepStop").parentActivity(TypeReference.local("Step")).isEndEvent(true).build())
            .eventType(EventType.builder().id("stop").parentActivity(TypeReference.local("Run")).isEndEvent(true).build())
            .build();

    private static final String STATS = "#statsInterval=60s&statsplan="
            + "test.http.Run::sample(count);test.http.Run::sample@duration(sum,min,max)";

    private ResultsServer server;

    @BeforeEach
    void startServer() throws IOException {
        server = ResultsServer.start(0);
    }

    @AfterEach
    void stopServer() {
        server.close();
    }

    private String url(String log) {
        return "http://127.0.0.1:" + server.getPort() + "/logs/" + log;
    }

    private static final List<String> LOG_KINDS = List.of("schema", "activity", "event", "end", "share");

    /** The kinds of the schema and activity records, in order. */
    private static String kinds(List<Record> records) {
        return records.stream().map(Record::kind).filter(LOG_KINDS::contains).collect(Collectors.joining(" "));
    }

    @Test
    void serverHoldsActivitiesEventsSharingAttachmentAndStatsInOrder(@TempDir Path dir) throws IOException {
        final byte[] content = "attached text".getBytes(StandardCharsets.UTF_8);
        final Path attached = Files.write(dir.resolve("data.txt"), content);
        final IClientLog client = LogClient.withConfiguration(url("full") + STATS).createLog();

        final ISchemaRegistration reg = client.getSchemaLog().registerSchema(SCHEMA);
        final IDistributedLog log = (IDistributedLog) client.getUnderlyingLog();
        final var types = reg.getActivityTypeHandles();
        final var events = reg.getEventTypeHandles();
        final IPrivateActivityHandle run = log.startActivity(null, types[0],
                ILogProperties.builder().put("name", "first").build(), 10, events[0], ILogProperties.EMPTY);
        log.event(run, 11, events[2], ILogProperties.builder().put("duration", 10L).build());
        final IActivityHandle step = log.startActivity(run, types[1],
                ILogProperties.builder().put("index", 1L).build(), 12, events[1], ILogProperties.EMPTY);
        log.event(step, 13, events[3], ILogProperties.builder().put("text", "hello")
                .put("file", client.getAttachmentStorage().copy(attached)).build());
        log.end(step, 14, events[4], ILogProperties.EMPTY);
        final ISharedActivityHandle shared = log.share(run);
        log.event(shared, 15, events[2], ILogProperties.builder().put("duration", 30L).build());
        final String sharedId = log.getId(shared);
        log.end(shared, 16, events[5], ILogProperties.EMPTY);
        client.close();

        final ReceivedLog received = server.getLog("/logs/full/");
        final List<Record> records = received.getRecords();
        final List<Record> logRecords = records.stream()
                .filter(r -> LOG_KINDS.contains(r.kind()))
                .collect(Collectors.toList());
        assertEquals("schema activity event activity event end share event end", kinds(logRecords), records.toString());
        assertEquals(List.of("Run", "Step"), logRecords.get(0).get("activityTypes"));
        final Record runRecord = logRecords.get(1);
        assertEquals("0", runRecord.id());
        assertEquals("test.http:Run", runRecord.get("type"));
        assertEquals(Map.of("name", "first"), runRecord.get("properties"));
        // The stats layer puts its own token in front of the sink's id.
        assertEquals(sharedId.substring(sharedId.indexOf('|') + 1), runRecord.id());
        final Record stepRecord = logRecords.get(3);
        assertEquals("0.1", stepRecord.id());
        assertEquals("0", stepRecord.get("parent"));
        assertEquals(12L, stepRecord.get("time"));
        assertEquals("0.1", logRecords.get(4).get("activity"));
        assertEquals("hello", ((Map<?, ?>) logRecords.get(4).get("properties")).get("text"));
        assertEquals("0", logRecords.get(6).id());
        assertEquals(Map.of("duration", 30L), logRecords.get(7).get("properties"));
        assertEquals("0", logRecords.get(8).get("activity"));

        // The note event got its id from the writer; the attachment is filed under it.
        assertArrayEquals(content, received.getAttachment(logRecords.get(4).id() + "#0"));

        final String stats = records.stream().filter(r -> List.of("metric", "counter", "observation").contains(r.kind()))
                .map(Record::toString).collect(Collectors.joining("\n"));
        assertEquals(2, records.stream().filter(r -> r.kind().equals("metric")).count(), stats);
        assertEquals(2, records.stream().filter(r -> r.kind().equals("counter")).count(), stats);
        assertTrue(stats.contains("value={count=2}"), stats);
        assertTrue(stats.contains("sum=40") && stats.contains("min=10") && stats.contains("max=30"), stats);
        assertTrue(records.indexOf(logRecords.get(8)) < records.indexOf(records.stream()
                .filter(r -> r.kind().equals("observation")).findFirst().orElseThrow()));
    }

    @Test
    void laterChunksReferToTheHandlesOfEarlierOnes(@TempDir Path dir) throws IOException {
        final byte[] content = new byte[150_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        final Path attached = Files.write(dir.resolve("data.bin"), content);
        // Manual flushing: each flush sends one chunk, then one more per attachment piece.
        final IClientLog client = LogClient.withConfiguration(url("chunks") + "#buffer=manual&sendLimits=1000,10s")
                .createLog();
        final ISchemaRegistration reg = client.getSchemaLog().registerSchema(SCHEMA);
        client.flush();
        final IDistributedLog log = (IDistributedLog) client.getUnderlyingLog();
        final var events = reg.getEventTypeHandles();
        final IPrivateActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0],
                ILogProperties.builder().put("name", "chunked").build(), 1, events[0], ILogProperties.EMPTY);
        client.flush();
        final IActivityHandle step = log.startActivity(run, reg.getActivityTypeHandles()[1],
                ILogProperties.builder().put("index", 1L).build(), 2, events[1], ILogProperties.EMPTY);
        client.flush();
        log.event(step, 3, events[3], ILogProperties.builder()
                .put("file", client.getAttachmentStorage().copy(attached)).build());
        client.flush();
        final ISharedActivityHandle shared = log.share(run);
        client.flush();
        log.event(shared, 4, events[2], ILogProperties.builder().put("duration", 7L).build());
        log.end(shared, 5, events[5], ILogProperties.EMPTY);
        client.close();

        final ReceivedLog received = server.getLog("/logs/chunks/");
        final List<Record> records = received.getRecords().stream().filter(r -> LOG_KINDS.contains(r.kind()))
                .collect(Collectors.toList());
        assertEquals("schema activity activity event share event end", kinds(records));
        assertEquals(List.of("0", "0.0", "0.0.0", "0", "0.1", "0.2"),
                records.stream().skip(1).map(Record::id).collect(Collectors.toList()));
        assertEquals("test.http:Step", records.get(2).get("type"));
        assertEquals("test.http:sample", records.get(5).get("type"));
        assertArrayEquals(content, received.getAttachment("0.0.0#0"));
    }

    @ParameterizedTest
    @ValueSource(strings = { "", "#buffer=manual", "#buffer=0" })
    void asynchronousAndSynchronousSinksDeliver(String options) {
        final String name = "sink" + options.replaceAll("\\W", "");
        final IClientLog client = LogClient.withConfiguration(url(name) + options).createLog();
        final ISchemaRegistration reg = client.getSchemaLog().registerSchema(SCHEMA);
        final ILog log = (ILog) client.getUnderlyingLog();
        final IActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0],
                ILogProperties.builder().put("name", name).build(), 1, reg.getEventTypeHandles()[0], ILogProperties.EMPTY);
        log.end(run, 2, reg.getEventTypeHandles()[5], ILogProperties.EMPTY);
        client.close();

        final ReceivedLog received = server.getLog("/logs/" + name + "/");
        assertNotNull(received);
        assertEquals("schema activity end", kinds(received.getRecords()));
        assertEquals(Map.of("name", name), received.getRecords().stream().filter(r -> r.kind().equals("activity"))
                .findFirst().orElseThrow().get("properties"));
    }

    /** A server that answers every request with 503. */
    private static HttpServer failingServer(AtomicInteger requests) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            final byte[] body = "collector down".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    private static void writeSchema(IClientLog client) {
        client.getSchemaLog().registerSchema(SCHEMA);
    }

    @Test
    void synchronousSinkRetriesThenReportsTheError() throws IOException {
        final AtomicInteger requests = new AtomicInteger();
        final HttpServer http = failingServer(requests);
        try {
            final IClientLog client = LogClient.withConfiguration("http://127.0.0.1:" + http.getAddress().getPort()
                    + "/logs/down#buffer=manual&retries=2,10ms").createLog();
            writeSchema(client);
            final RuntimeException e = assertThrows(RuntimeException.class, client::close);
            assertTrue(e.getMessage().contains("503") && e.getMessage().contains("collector down"), e.getMessage());
            assertEquals(3, requests.get());
        } finally {
            http.stop(0);
        }
    }

    @Test
    void asynchronousSinkReportsTheErrorOnClose() throws IOException {
        final AtomicInteger requests = new AtomicInteger();
        final HttpServer http = failingServer(requests);
        try {
            final IClientLog client = LogClient.withConfiguration("http://127.0.0.1:" + http.getAddress().getPort()
                    + "/logs/down#retries=0").createLog();
            writeSchema(client);
            final RuntimeException e = assertThrows(RuntimeException.class, client::close);
            assertTrue(e.getMessage().contains("fatal problem") && e.getMessage().contains("503"), e.getMessage());
            assertEquals(1, requests.get());
        } finally {
            http.stop(0);
        }
    }

    @Test
    void pseudoHostDisablesLogsWithoutContactingAServer() throws IOException {
        final AtomicInteger requests = new AtomicInteger();
        final HttpServer http = failingServer(requests);
        try {
            final IClientLog client = LogClient.withConfiguration("http://0.0.0.0:" + http.getAddress().getPort()
                    + "/logs/off#eagerCheck=true&retries=0").createLog();
            writeSchema(client);
            client.close();
            assertEquals(0, requests.get());
        } finally {
            http.stop(0);
        }
    }
}
