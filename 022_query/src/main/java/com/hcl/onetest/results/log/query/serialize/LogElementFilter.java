/*
 * Wraps an element criterion so that Jackson writes it as the bare criterion and reads it back
 * through the element-specific criterion deserializer.
 */
package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.LogElement;

import lombok.Data;

@Data
public class LogElementFilter {

    /**
     * Serialization emits this criterion's own JSON in place of an object holding a criterion key.
     */
    @JsonValue
    private final LogCriterion<LogElement> criterion;

    /**
     * The argument is read by LogElementCriterionDeserializer, which resolves field names against
     * LogElement.INSTANCE.
     */
    @JsonCreator
    public LogElementFilter( @JsonDeserialize( using = LogElementCriterionDeserializer.class ) LogCriterion<LogElement> criterion ) {
        this.criterion = criterion;
    }

}
