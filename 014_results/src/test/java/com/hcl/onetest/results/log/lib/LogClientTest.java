package com.hcl.onetest.results.log.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

class LogClientTest {

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(new SchemaCoordinates("test.client", 1, 0))
            .activityType(ActivityType.builder().id("Run").requiredProperty("name", PropertyType.STRING).build())
            .eventType(EventType.builder().id("start").startedActivity(TypeReference.local("Run")).build())
            .eventType(EventType.builder().id("note").parentActivity(TypeReference.local("Run"))
                    .optionalProperty("text", PropertyType.STRING)
                    .optionalProperty("file", PropertyType.BLOB_GENERIC).build())
            .eventType(EventType.builder().id("stop").parentActivity(TypeReference.local("Run")).isEndEvent(true).build())
            .build();

    /** Registers the schema, then writes one activity with an event carrying an attachment. */
    private static void writeRun(IClientLog client, Path attached) throws IOException {
        final ISchemaRegistration reg = client.getSchemaLog().registerSchema(SCHEMA);
        final ILog log = (ILog) client.getUnderlyingLog();
        final IActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0],
                ILogProperties.builder().put("name", "first").build(), 10, reg.getEventTypeHandles()[0], ILogProperties.EMPTY);
        log.event(run, 20, reg.getEventTypeHandles()[1], ILogProperties.builder().put("text", "hello")
                .put("file", client.getAttachmentStorage().copy(attached)).build());
        log.end(run, 30, reg.getEventTypeHandles()[2], ILogProperties.EMPTY);
        client.close();
    }

    @Test
    void traceSinkShowsActivitiesAndEventsInOrder(@TempDir Path dir) throws IOException {
        final Path trace = dir.resolve("trace.log");
        final Path attached = Files.writeString(dir.resolve("data.txt"), "attached");
        final IClientLog client = LogClient.withConfiguration("trace:" + trace + "#distributed=false").createLog();

        writeRun(client, attached);

        final List<String> lines = Files.readAllLines(trace, StandardCharsets.UTF_8);
        assertEquals("Register schema: test.client:1.0", lines.get(0));
        final String text = String.join("\n", lines);
        final int start = text.indexOf("10[null: test.client:1.0::start]");
        final int note = text.indexOf("20[test.client:1.0/Run#0: test.client:1.0/Run::note] {text=hello, file=");
        final int stop = text.indexOf("30[test.client:1.0/Run#0: test.client:1.0/Run::stop]");
        assertTrue(start >= 0 && note > start && stop > note, text);
        assertTrue(text.contains("-> test.client:1.0/Run#0 {name=first}"), text);
    }

    @Test
    void environmentConfigurationIsRead() throws IOException {
        // CISTERNA_CONFIG is set by the build (surefire) to a trace file in target/
        final Path trace = Path.of(System.getenv(LogClient.DEFAULT_CONFIGURATION_ENV_VAR).substring("trace:".length()));
        Files.deleteIfExists(trace);
        final IClientLog client = LogClient.withEnvironment().createLog();
        client.getSchemaLog().registerSchema(SCHEMA);
        client.close();
        assertTrue(Files.readString(trace).startsWith("Register schema: test.client:1.0"));
    }

    @Test
    void noOpClientAcceptsTheSameCalls(@TempDir Path dir) throws IOException {
        final Path attached = Files.writeString(dir.resolve("data.txt"), "attached");
        writeRun(LogClient.noOpClient().createLog(), attached);
        try (var files = Files.list(dir)) {
            assertEquals(1, files.count());
        }
    }

    @Test
    void unknownProtocolIsRefused() {
        final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> LogClient.withConfiguration("nosuchsink:somewhere"));
        assertEquals("Configuration string not supported; add the library handling protocol 'nosuchsink' to your classpath",
                e.getMessage());
    }
}
