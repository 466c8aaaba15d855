package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.impl.BasicSchemaRegistration;

/**
 * Registers raw schema definitions, resolving them before they reach a log.
 */
public interface ISchemaLog {

    /** Accepts every registration and returns handles that a null log accepts. */
    ISchemaLog NULL = new ISchemaLog() {
        @Override
        public ISchemaRegistration registerSchema(Schema schema) {
            return new BasicSchemaRegistration(new ISchemaHandle() {},
                    schema.activityTypes().stream().map(t -> new IActivityTypeHandle() {}).toArray(IActivityTypeHandle[]::new),
                    schema.eventTypes().stream().map(t -> new IEventTypeHandle() {}).toArray(IEventTypeHandle[]::new));
        }

        @Override
        public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ActivityType type) {
            return new IActivityTypeHandle() {};
        }

        @Override
        public IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type) {
            return new IEventTypeHandle() {};
        }
    };

    ISchemaRegistration registerSchema(Schema schema);

    IActivityTypeHandle registerActivityType(ISchemaHandle schema, ActivityType type);

    IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type);
}
