package com.hcl.onetest.common.event;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.common.event.cloudevents.SimpleCloudEvent;
import com.hcl.onetest.common.event.cloudevents.serialization.msgpack.SimpleCloudEventMessagePackDeserializer;
import com.hcl.onetest.common.event.cloudevents.serialization.msgpack.SimpleCloudEventMessagePackSerializer;
import com.hcl.onetest.common.event.onetest.routing.OTSEventRoutingIntent;
import com.hcl.onetest.common.event.spring.messaging.CloudEventMessage;
import com.hcl.onetest.common.event.spring.messaging.CloudEventMessageHeaderAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Instant;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.springframework.messaging.Message;

class CloudEventsTest {

    private static final Instant TIME = Instant.parse("2024-03-01T10:15:30.250Z");

    private static SimpleCloudEvent<String> event() {
        return new SimpleCloudEvent.Builder<String>()
                .withId("e-1")
                .withType("com.example.dataset.changed")
                .withSource(URI.create("/datasets/wb/people"))
                .withSubject("people")
                .withTime(TIME)
                .withDataContentType("text/plain")
                .withData("row added")
                .withExtensions(Collections.singletonMap("traceparent", "00-abc-01"))
                .build();
    }

    /** Reads the data as a plain string. */
    private static final SimpleCloudEventMessagePackDeserializer<String> DESERIALIZER = unpacker -> {
        try {
            return unpacker.unpackString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    };

    /** Reads the "ce-" headers of a message back as event attributes. */
    static final class Accessor extends CloudEventMessageHeaderAccessor<String, String, String> {
        Accessor(Message<String> message) {
            super("ce-", message);
        }

        @Override
        protected String extractID(Object headerValue) {
            return (String) headerValue;
        }

        @Override
        protected String extractType(Object headerValue) {
            return (String) headerValue;
        }

        @Override
        protected String extractSubject(Object headerValue) {
            return (String) headerValue;
        }
    }

    @Test
    void messagePackRoundTrip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SimpleCloudEventMessagePackSerializer<String>().serialize(event(), out);

        SimpleCloudEvent<String> back = DESERIALIZER.deserialize(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(event(), back);
        assertEquals("1.0", back.specVersion());
        assertEquals("00-abc-01", back.nonStandardProperties().get("traceparent"));
    }

    @Test
    void wrongSpecVersionRefused() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MessagePacker p = MessagePack.newDefaultPacker(out)) {
            p.packString("id").packString("e-1").packString("type").packString("t")
                    .packString("time").packString(TIME.toString()).packString("source").packString("/s")
                    .packString("specversion").packString("0.3");
        }
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> DESERIALIZER.deserialize(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("unknown/unsupported CloudEvents version: 0.3", e.getMessage());
    }

    @Test
    void nilExtensionKeepsTheFieldsAfterIt() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MessagePacker p = MessagePack.newDefaultPacker(out)) {
            p.packString("id").packString("e-1").packString("type").packString("t")
                    .packString("time").packString(TIME.toString()).packString("source").packString("/s")
                    .packString("gone").packNil().packString("specversion").packString("1.0");
        }
        assertEquals("1.0", DESERIALIZER.deserialize(new ByteArrayInputStream(out.toByteArray())).specVersion());
    }

    @Test
    void messageHeadersCarryAttributes() {
        Message<String> inlined = CloudEventMessage.inline(event());
        assertEquals("row added", inlined.getPayload());
        assertEquals("e-1", inlined.getHeaders().get("ce-id"));

        Accessor accessor = new Accessor(inlined);
        assertEquals("e-1", accessor.id());
        assertEquals("com.example.dataset.changed", accessor.type());
        assertEquals("people", accessor.subject());
        assertEquals("1.0", accessor.specVersion());
        assertEquals(URI.create("/datasets/wb/people"), accessor.source());
        assertEquals(TIME, accessor.time());
        assertEquals("text/plain", accessor.getContentType().toString());
        assertEquals("00-abc-01", accessor.nonStandardProperties().get("ce-traceparent"));

        Message<SimpleCloudEvent<String>> wrapped = CloudEventMessage.wrap(event());
        assertEquals(event(), wrapped.getPayload());
        assertEquals(TIME, wrapped.getHeaders().get("ce-time"));
    }

    @Test
    void routingIntentThroughHeaderValue() {
        OTSEventRoutingIntent.OTSEventUsersRouting users = OTSEventRoutingIntent.toUsers("u1", "u2");
        OTSEventRoutingIntent back = OTSEventRoutingIntent.fromHeaderValue(users.asHeaderValue());
        assertTrue(back instanceof OTSEventRoutingIntent.OTSEventUsersRouting);
        assertArrayEquals(users.getUserIds(), ((OTSEventRoutingIntent.OTSEventUsersRouting) back).getUserIds());

        OTSEventRoutingIntent project = OTSEventRoutingIntent.fromHeaderValue(
                OTSEventRoutingIntent.toProjectMembers("p1").asHeaderValue());
        assertEquals("p1", ((OTSEventRoutingIntent.OTSEventProjectMembersRouting) project).getProjectId());
        assertEquals(OTSEventRoutingIntent.RoutingMode.PUBLIC,
                OTSEventRoutingIntent.fromHeaderValue("PUBLIC;").getRoutingMode());
        assertThrows(IllegalArgumentException.class, () -> OTSEventRoutingIntent.fromHeaderValue("NOBODY;"));
    }
}
