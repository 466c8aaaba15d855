package com.hcl.onetest.common.event.cloudevents;

/**
 * A CloudEvent: its context attributes and its data.
 *
 * @param <I> type of the ID used to identify the event
 * @param <T> type of the instance used as the event type
 * @param <S> type of the instance used as the event subject
 * @param <P> type of the attached payload data
 */
public interface CloudEvent<I, T, S, P> extends CloudEventAttributes<I, T, S> {

    /**
     * @return the event data (payload), if any
     */
    P data();

    /**
     * The standard context attributes, by their names in the CloudEvents specification.
     */
    enum Attribute {
        ID("id"),
        SOURCE("source"),
        SPECVERSION("specversion"),
        TYPE("type"),
        DATACONTENTTYPE("datacontenttype"),
        DATASCHEMA("dataschema"),
        SUBJECT("subject"),
        TIME("time");

        private final String value;

        Attribute(final String value) {
            this.value = value;
        }

        /**
         * @return the attribute name, e.g. "specversion"
         */
        public String value() {
            return value;
        }
    }
}
