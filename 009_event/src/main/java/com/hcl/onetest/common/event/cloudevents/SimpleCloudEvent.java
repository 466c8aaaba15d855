package com.hcl.onetest.common.event.cloudevents;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.Data;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.DataContentType;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.DataSchema;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.ID;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.Source;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.SpecVersion;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.Subject;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.Time;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation.Type;

import java.net.URI;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A CloudEvent (specification 1.0) whose id, type and subject are strings. Extension attributes
 * are kept by name; as JSON they are properties of the event object beside the standard ones.
 *
 * @param <T> The type of the event data
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SimpleCloudEvent<T> implements CloudEvent<String, String, String, T> {
    private final String id;
    private final String type;
    private final URI source;
    private final String subject;
    private final Instant time;
    private final String dataSchema;
    private final String dataContentType;
    private final T data;
    private final Map<String, Object> extensions;

    @JsonCreator
    private SimpleCloudEvent(@ID final String id, @Type final String type, @Source final URI source,
            @Subject final String subject, @Time final Instant time, @DataSchema final String dataSchema,
            @DataContentType final String dataContentType, @Data final T data,
            @SpecVersion final String specVersion) {
        if (specVersion != null && !CloudEventsConstants.SPEC_VERSION.equals(specVersion)) {
            throw new IllegalArgumentException("unknown/unsupported CloudEvents version: " + specVersion);
        }
        this.id = id;
        this.type = type;
        this.source = source;
        this.subject = subject;
        this.time = time;
        this.dataSchema = dataSchema;
        this.dataContentType = dataContentType;
        this.data = data;
        this.extensions = new HashMap<>();
    }

    @Override
    @ID
    public String id() {
        return id;
    }

    @Override
    @Type
    public String type() {
        return type;
    }

    @Override
    @Source
    public URI source() {
        return source;
    }

    @Override
    @Subject
    public String subject() {
        return subject;
    }

    @Override
    @Time
    public Instant time() {
        return time;
    }

    @Override
    @DataSchema
    public String dataSchema() {
        return dataSchema;
    }

    @Override
    @DataContentType
    public String dataContentType() {
        return dataContentType;
    }

    @Override
    @Data
    public T data() {
        return data;
    }

    /**
     * Always {@link CloudEventsConstants#SPEC_VERSION}.
     */
    @Override
    @SpecVersion
    public String specVersion() {
        return CloudEventsConstants.SPEC_VERSION;
    }

    @Override
    @JsonAnyGetter
    public Map<String, ?> nonStandardProperties() {
        return Collections.unmodifiableMap(extensions);
    }

    @JsonAnySetter
    private void putExtension(final String name, final Object value) {
        extensions.put(name, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, source, subject, time, dataSchema, dataContentType, data, extensions);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SimpleCloudEvent<?> other = (SimpleCloudEvent<?>) obj;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type)
                && Objects.equals(source, other.source) && Objects.equals(subject, other.subject)
                && Objects.equals(time, other.time) && Objects.equals(dataSchema, other.dataSchema)
                && Objects.equals(dataContentType, other.dataContentType) && Objects.equals(data, other.data)
                && Objects.equals(extensions, other.extensions);
    }

    @Override
    public String toString() {
        return "SimpleCloudEvent[id=" + id + ", type=" + type + ", source=" + source + ", subject=" + subject
                + ", time=" + time + ", extensions=" + extensions + "]";
    }

    /**
     * Builds {@link SimpleCloudEvent}s; every attribute is optional here.
     *
     * @param <T> The type of the event data
     */
    public static final class Builder<T> {
        private String id;
        private String type;
        private URI source;
        private String subject;
        private Instant time;
        private String dataSchema;
        private String dataContentType;
        private T data;
        private final Map<String, Object> extensions = new HashMap<>();

        public Builder<T> withId(final String id) {
            this.id = id;
            return this;
        }

        public Builder<T> withType(final String type) {
            this.type = type;
            return this;
        }

        public Builder<T> withSource(final URI source) {
            this.source = source;
            return this;
        }

        public Builder<T> withSubject(final String subject) {
            this.subject = subject;
            return this;
        }

        public Builder<T> withTime(final Instant time) {
            this.time = time;
            return this;
        }

        public Builder<T> withDataSchema(final String dataSchema) {
            this.dataSchema = dataSchema;
            return this;
        }

        public Builder<T> withDataContentType(final String dataContentType) {
            this.dataContentType = dataContentType;
            return this;
        }

        public Builder<T> withData(final T data) {
            this.data = data;
            return this;
        }

        /**
         * Adds the given extension attributes to those already set; a {@code null} map adds none.
         */
        public Builder<T> withExtensions(final Map<String, Object> extensions) {
            if (extensions != null) {
                this.extensions.putAll(extensions);
            }
            return this;
        }

        public SimpleCloudEvent<T> build() {
            final SimpleCloudEvent<T> event = new SimpleCloudEvent<>(id, type, source, subject, time, dataSchema,
                    dataContentType, data, CloudEventsConstants.SPEC_VERSION);
            event.extensions.putAll(extensions);
            return event;
        }
    }
}
