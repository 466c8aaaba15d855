package com.hcl.onetest.common.event.cloudevents.serialization.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hcl.onetest.common.event.cloudevents.CloudEventsConstants;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;

/**
 * Jackson (de)serialization of the CloudEvent {@code time} attribute as an RFC 3339 string.
 */
public final class RFC3339 {
    private RFC3339() {
    }

    public static class Serializer extends JsonSerializer<Instant> {
        @Override
        public void serialize(final Instant value, final JsonGenerator gen, final SerializerProvider serializers)
                throws IOException {
            gen.writeString(CloudEventsConstants.RFC3339_FORMAT.format(value));
        }
    }

    public static class Deserializer extends JsonDeserializer<Instant> {
        @Override
        public Instant deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException {
            final String text = p.getValueAsString();
            if (text == null || text.isEmpty()) {
                return null;
            }
            try {
                return Instant.from(CloudEventsConstants.RFC3339_FORMAT.parse(text));
            } catch (DateTimeParseException e) {
                return (Instant) ctxt.handleWeirdStringValue(Instant.class, text, "not an RFC 3339 timestamp");
            }
        }
    }
}
