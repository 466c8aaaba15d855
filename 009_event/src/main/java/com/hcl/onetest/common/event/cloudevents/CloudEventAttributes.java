package com.hcl.onetest.common.event.cloudevents;

import java.net.URI;
import java.time.Instant;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * The context attributes of a CloudEvent (CloudEvents specification 1.0), without its data.
 *
 * @param <I> type of the ID used to identify the event
 * @param <T> type of the instance used as the event type
 * @param <S> type of the instance used as the event subject
 */
public interface CloudEventAttributes<I, T, S> {

    /**
     * @return the identity of the event
     */
    I id();

    /**
     * @return the type of the event
     */
    T type();

    /**
     * @return the subject of the event in the context of its source, if any
     */
    S subject();

    /**
     * @return the version of the CloudEvents specification the event uses
     */
    String specVersion();

    /**
     * @return the context in which the event happened
     */
    URI source();

    /**
     * @return when the occurrence happened, if known
     */
    Instant time();

    /**
     * @return the content type (RFC 2046) of the event data, if given
     */
    String dataContentType();

    /**
     * @return the schema the event data adheres to, if given
     */
    String dataSchema();

    /**
     * @return the extension attributes of the event; never {@code null}
     */
    @NotNull
    Map<String, ?> nonStandardProperties();
}
