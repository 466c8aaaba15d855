package com.hcl.onetest.results.log.query.serialize;

import com.hcl.onetest.results.log.query.type.LogEvent;

/**
 * Deserializer used to recreate event criteria based on the serialized version provided in JSON.
 *
 * @see LogCriterionDeserializer for the generic deserializer based on the contextual entity type
 */
public class LogEventCriterionDeserializer extends LogCriterionDeserializer<LogEvent> {

    private static final long serialVersionUID = 3125804917696559981L;

    /**
     * Default constructor passing a reference to the static {@link LogEvent#INSTANCE} type.
     */
    public LogEventCriterionDeserializer() {
        // A no-argument constructor is required by @JsonDeserialize(using=...), so the event
        // entity type is fixed here.
        super( LogEvent.INSTANCE );
    }

}
