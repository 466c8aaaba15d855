package com.hcl.onetest.common.event.spring.messaging;

import com.hcl.onetest.common.event.cloudevents.CloudEvent;
import com.hcl.onetest.common.event.cloudevents.CloudEventAttributes;
import com.hcl.onetest.common.event.cloudevents.CloudEventsConstants;

import java.net.URI;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.util.MimeType;

/**
 * An accessor for Spring {@link Message} headers that provides CloudEvent
 * attributes as structured fields. Standard CloudEvent properties are read
 * from headers named with a configurable prefix.
 * <p>
 * Headers <b>must</b> follow the name pattern prefix+cloudEventProperty, for
 * example "ce-source" for the prefix "ce-".
 * <p>
 * Methods of this class will <b>always</b> read prefixed headers.
 *
 * @param <I>
 *            type of the ID used to identify the event
 * @param <T>
 *            type of the instance used as the event type
 * @param <S>
 *            type of the instance used as the event subject
 *
 */
public abstract class CloudEventMessageHeaderAccessor<I, T, S>  //
        extends MessageHeaderAccessor implements CloudEventAttributes<I, T, S> {
    private final Map<String, Object> filtered;
    private final String prefix;

    /**
     * Creates a new instance that reads CloudEvent headers without any prefix.
     *
     * @param message
     *            the message to wrap & mandatorily read headers from.
     */
    protected CloudEventMessageHeaderAccessor(final Message<T> message) {
        // An empty prefix means attributes are read from headers named exactly like them, e.g.
        // "source".
        this("", message);
    }

    /**
     * Creates a new instance that will read all CloudEvent headers prefixed with
     * the given string.
     *
     * @param prefix
     *            to read header values from. Must not be null but can be blank.
     * @param message
     *            the message to wrap & mandatorily read headers from.
     */
    protected CloudEventMessageHeaderAccessor(@NotNull final String prefix,
            final Message<T> message) {
        super(message);
        // Made immutable so this accessor only reads the wrapped message's headers and never
        // changes them.
        super.setImmutable();

        Objects.requireNonNull(prefix,
                "prefix may be blank but must not be null");
        this.prefix = prefix;

        // A copy, so removing keys below leaves the message's own headers untouched.
        final Map<String, Object> m = new HashMap<>(message.getHeaders());
        for (final CloudEvent.Attribute a : CloudEvent.Attribute.values()) {
            // Both plain and prefixed names are removed; with prefix "ce-", headers like "id" and
            // "ce-id" are dropped from the non-standard properties.
            m.remove(a.value()); // drop headers named exactly like standard attributes
            m.remove(prefix + a.value()); // drop headers named prefix + standard attribute
        }
        filtered = Collections.unmodifiableMap(m);
    }

    /**
     * Convenience getter to provide the datacontenttype for this message as a more powerful {@linkplain MimeType}.
     *
     * @return {@code MimeType#valueOf(dataContentType())}.
     */
    public MimeType getContentType() {
        // Throws if datacontenttype is missing or not a valid MIME type.
        return MimeType.valueOf(dataContentType());
    }

    /**
     * Fetches the identity of the event from the prefixed "id" header.
     *
     * @return the identity of the event
     */
    @Override
    public I id() {
        // Decoding of the raw header value is left to the subclass.
        return extractID(
                getPrefixedHeader(CloudEvent.Attribute.ID.value()));
    }

    protected abstract I extractID(Object headerValue);

    /**
     * Fetches the type of the event from the prefixed "type" header.
     *
     * @return the type of the event
     */
    @Override
    public T type() {
        return extractType(getPrefixedHeader("type"));
    }

    protected abstract T extractType(Object headerValue);

    /**
     * Fetches the subject of the event from the prefixed "subject" header.
     *
     * @return the optional subject of the event
     */
    @Override
    public S subject() {
        return extractSubject(getPrefixedHeader("subject"));
    }

    protected abstract S extractSubject(Object headerValue);

    /**
     * Fetches the version of the CloudEvents specification of the event from
     * the prefixed "specversion" header.
     *
     * @return the version of the CloudEvents specification.
     */
    @Override
    public String specVersion() {
        return Objects.toString(getPrefixedHeader("specversion"), null);
    }

    /**
     * Fetches the source which originally generated the event from the
     * prefixed "source" header.
     *
     * @return the source which originally generated the event
     */
    @Override
    public URI source() {
        // URI.create throws IllegalArgumentException on a malformed value; a missing header gives
        // null.
        final String s = Objects.toString(getPrefixedHeader("source"), null);
        return (s == null) ? null : URI.create(s);
    }

    /**
     * Fetches the timestamp of when the occurrence happened from the prefixed
     * "time" header.
     *
     * @return the timestamp of when occurrence happened, if specified
     */
    @Override
    public Instant time() {
        final String s = Objects.toString(getPrefixedHeader("time"), null);
        // The header's text must match RFC3339_FORMAT, or parsing throws.
        return (s == null) ? null : Instant.from(CloudEventsConstants.RFC3339_FORMAT.parse(s));
    }

    /**
     * Fetches the content type of cloud event data from the prefixed
     * "datacontenttype" header.
     *
     * @return a value conforming to RFC 2046 (MIME type)
     */
    @Override
    public String dataContentType() {
        return Objects.toString(getPrefixedHeader("datacontenttype"), null);
    }

    /**
     * Fetches the schema that cloud event data adheres to from the prefixed
     * "dataschema" header.
     *
     * @return the URI of the schema that cloud event data adheres to
     */
    @Override
    public String dataSchema() {
        return Objects.toString(getPrefixedHeader("dataschema"), null);
    }

    /**
     * Fetches the message headers other than those named like a standard
     * attribute, with or without the prefix.
     *
     * @return a read-only map of the remaining message headers
     */
    @Override
    @NotNull
    public Map<String, ?> nonStandardProperties() {
        // The map is already unmodifiable, so callers cannot change it either way.
        return Collections.unmodifiableMap(filtered);
    }

    /**
     * The prefix used for CloudEvent properties.
     *
     * @return the prefix. May be blank but will not be null.
     */
    @NotNull
    public String getPrefix() {
        return prefix;
    }

    /**
     * Reads prefix + name, e.g. "ce-" + "time" gives "ce-time".
     */
    protected Object getPrefixedHeader(final String rawName) {
        return super.getHeader(prefix + rawName);
    }
}
