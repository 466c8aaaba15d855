package com.hcl.onetest.common.event.spring.messaging;

import com.hcl.onetest.common.event.cloudevents.CloudEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.springframework.integration.support.MutableMessageHeaders;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.messaging.support.GenericMessage;

/**
 * Utility for support CloudEvents transport over Spring Messaging.
 */
public final class CloudEventMessage {
    private CloudEventMessage() {
    } // prevent instantiation

    /**
     * Default message header extractor, copying all event attributes into
     * message headers whose names are prefixed with "ce-".
     */
    public static final MessageHeaderExtractor<CloudEvent<?, ?, ?, ?>> DEFAULT_EXTRACTOR = new PrefixingHeaderExtractor<>(
            "ce-");

    /**
     * Creates a Spring {@link Message } instance carrying the data of the given
     * CloudEvent as the message body. The cloud event attributes are inserted as
     * message headers using {@link #DEFAULT_EXTRACTOR}.
     *
     * @param event
     *            an instance of CloudEvent, whose data will become the message
     *            body. Cannot be null.
     * @return a new Message instance
     */
    public static <I, T, S, P, E extends CloudEvent<I, T, S, P>> Message<P> inline(
            @NotNull final E event) {
        Objects.requireNonNull(event, "event must not be null");

        // The empty anonymous subclass is needed to call the MutableMessageHeaders constructor
        // that takes an id and a timestamp; null for both lets Spring generate them.
        final MessageHeaders mh = new MutableMessageHeaders( //
                DEFAULT_EXTRACTOR.extract(event), null, null) {
        };

        // The data type P is fixed by E's bound, so the message body type matches.
        @SuppressWarnings("unchecked") // the data is always assignable to the generic typed being passed through
        final Message<P> message = new GenericMessage<>(event.data(), mh);
        return message;
    }

    /**
     * Creates a Spring {@link Message } instance carrying the data of the given
     * CloudEvent as the message body. The cloud event attributes are inserted as
     * message headers using the given extractor.
     *
     * @param <I>       type of the ID used to identify the event
     * @param <T>       type of the instance used as the event type
     * @param <S>       type of the instance used as the event subject
     * @param event     an instance of CloudEvent, whose data will become the
     *                  message body. Cannot be null.
     * @param extractor logic to extract message headers from the event attributes.
     *                  Cannot be null.
     * @return a new Message instance
     * @param <P> type of the attached payload data
     * @param <E> type of the cloudevents event being wrapped
     */
    public static <I, T, S, P, E extends CloudEvent<I, T, S, P>> Message<P> inline(
            @NotNull final E event, final MessageHeaderExtractor<E> extractor) {
        Objects.requireNonNull(event, "event must not be null");
        Objects.requireNonNull(extractor, "extractor must not be null");

        // Same header construction as the default overload, but using the given extractor's map.
        final MessageHeaders mh = new MutableMessageHeaders( //
                extractor.extract(event), null, null) {
        };

        @SuppressWarnings("unchecked") // the data is always assignable to the generic typed being passed through
        final Message<P> message = new GenericMessage<>(event.data(), mh);
        return message;
    }

    /**
     * Creates a Spring {@link Message } instance wrapping the given CloudEvent
     * Event as a single payload (message body) and with the cloud event attributes
     * as the message headers, extracted using {@link #DEFAULT_EXTRACTOR}.
     *
     * @param <I>       type of the ID used to identify the event
     * @param <T>       type of the instance used as the event type
     * @param <S>       type of the instance used as the event subject
     *
     * @param event     an instance of CloudEvent, which will become the message
     *                  body. Cannot be null.
     * @return a new Message instance
     * @param <P> type of the attached payload data
     * @param <E> type of the cloudevents event being wrapped
     */
    public static <I, T, S, P, E extends CloudEvent<I, T, S, P>> Message<E> wrap(
            @NotNull final E event) {
        Objects.requireNonNull(event, "event must not be null");

        final MessageHeaders mh = new MutableMessageHeaders( //
                DEFAULT_EXTRACTOR.extract(event), null, null) {
        };

        // Here the whole event is the body, so headers duplicate attributes that the body also
        // holds.
        @SuppressWarnings("unchecked") // the data is always assignable to the generic typed being passed through
        final Message<E> message = new GenericMessage<>(event, mh);
        return message;
    }

    /**
     * Creates a Spring {@link Message } instance wrapping the given CloudEvent
     * Event as a single payload (message body) and with the cloud event attributes
     * as the message headers, extracted using the given extractor.
     *
     * @param event     an instance of CloudEvent, which will become the message
     *                  body. Cannot be null.
     * @param extractor logic to extract message headers from the event attributes.
     *                  Cannot be null.
     * @return a new Message instance
     * @param <I> type of the ID used to identify the event
     * @param <T> type of the instance used as the event type
     * @param <S> type of the instance used as the event subject
     * @param <P> type of the attached payload data
     * @param <E> type of the cloudevents event being wrapped
     */
    @NotNull
    public static <I, T, S, P, E extends CloudEvent<I, T, S, P>> Message<E> wrap(
            @NotNull final E event,
            @NotNull final MessageHeaderExtractor<E> extractor) {
        Objects.requireNonNull(event, "event must not be null");
        Objects.requireNonNull(extractor, "extractor must not be null");

        final MessageHeaders mh = new MutableMessageHeaders( //
                extractor.extract(event), null, null) {
        };

        @SuppressWarnings("unchecked") // the data is always assignable to the generic typed being passed through
        final Message<E> message = new GenericMessage<>(event, mh);
        return message;
    }

    /**
     * Standard attributes are put even when null, so the map may hold null values under their
     * prefixed names.
     */
    public static class PrefixingHeaderExtractor<E extends CloudEvent<?, ?, ?, ?>> //
            implements MessageHeaderExtractor<E> {
        private final String prefix;

        /**
         * The prefix is not null-checked here; a null prefix gives header names starting with
         * "null".
         */
        public PrefixingHeaderExtractor(@NotNull final String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Map<String, Object> extract(final E event) {
            final Map<String, Object> m = new HashMap<>();

            m.put(prefix + "id", event.id());
            m.put(prefix + "type", event.type());
            m.put(prefix + "time", event.time());
            m.put(prefix + "subject", event.subject());
            m.put(prefix + "specversion", event.specVersion());
            m.put(prefix + "source", event.source());
            m.put(prefix + "dataschema", event.dataSchema());
            m.put(prefix + "datacontenttype", event.dataContentType());

            // Extension keys get the same prefix, so one whose prefixed name equals a standard
            // header, e.g. "id", replaces that value.
            final Set<? extends Map.Entry<String, ?>> extensions = event.nonStandardProperties().entrySet();
            for (final Map.Entry<String, ?> e : extensions) {
                m.put(prefix + e.getKey(), e.getValue());
            }

            return m;
        }
    }

    /**
     * Extension point to customize message header values as Spring Message
     * instances are created.
     *
     * @param <E>
     *            type of the event that will be wrapped by the message.
     */
    @FunctionalInterface
    public static interface MessageHeaderExtractor<E extends CloudEvent<?, ?, ?, ?>> {
        /**
         * Extracts message header values from the supplied CloudEvent instance.
         * Implementations are free to map attributes to headers values as they wish
         * (custom names etc) as well as omitting or transforming certain attributes
         * altogether.
         *
         * @param event event to extract attributes from.
         * @return mapping of (header name, header value) pairs.
         */
        Map<String, Object> extract(E event);
    }
}
