package com.hcl.onetest.results.log.query.serialize;

import com.hcl.onetest.results.log.query.type.LogElement;

/**
 * Deserializer used to recreate element criteria based on the serialized version provided in JSON.
 *
 * @see LogCriterionDeserializer for the generic deserializer based on the contextual entity type
 */
public class LogElementCriterionDeserializer extends LogCriterionDeserializer<LogElement> {

    private static final long serialVersionUID = 3125804917696559981L;

    /**
     * Default constructor passing a reference to the static {@link LogElement#INSTANCE} type.
     */
    public LogElementCriterionDeserializer() {
        // Jackson needs a no-argument constructor for @JsonDeserialize(using=...), so the entity
        // type is fixed here.
        super( LogElement.INSTANCE );
    }

}
