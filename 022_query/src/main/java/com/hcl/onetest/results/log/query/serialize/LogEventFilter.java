/*
 * Wraps an event criterion so that Jackson writes it as the bare criterion and reads it back
 * through the event-specific criterion deserializer.
 */
package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.LogEvent;

import lombok.Data;

@Data
public class LogEventFilter {

    /**
     * Serialization emits this criterion's own JSON in place of an object holding a criterion key.
     */
    @JsonValue
    private final LogCriterion<LogEvent> criterion;

    /**
     * The argument is read by LogEventCriterionDeserializer, which resolves field names against
     * LogEvent.INSTANCE.
     */
    @JsonCreator
    public LogEventFilter( @JsonDeserialize( using = LogEventCriterionDeserializer.class ) LogCriterion<LogEvent> criterion ) {
        this.criterion = criterion;
    }

}
