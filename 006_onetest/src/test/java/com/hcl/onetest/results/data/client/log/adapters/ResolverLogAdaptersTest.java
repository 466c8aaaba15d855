package com.hcl.onetest.results.data.client.log.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.LogAdapters;
import com.hcl.onetest.results.log.write.impl.NullLog;

class ResolverLogAdaptersTest {

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(new SchemaCoordinates("test.adapters", 1, 0))
            .activityType(ActivityType.builder().id("Run").build())
            .eventType(EventType.builder().id("start").startedActivity(TypeReference.local("Run")).build())
            .build();

    /** The output: records every type it is asked to register. */
    private static class RegistrationLog extends NullLog {
        final List<String> registered = new ArrayList<>();

        @Override
        public ISchemaRegistration registerSchema(ResolvedSchema schema) {
            schema.activityTypes().forEach(t -> registered.add(t.toString()));
            schema.eventTypes().forEach(t -> registered.add(t.toString()));
            return super.registerSchema(schema);
        }

        @Override
        public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType) {
            registered.add(activityType.toString());
            return super.registerActivityType(schema, activityType);
        }

        @Override
        public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType) {
            registered.add(eventType.toString());
            return super.registerEventType(schema, eventType);
        }
    }

    @Test
    void eachTypeIsRegisteredOnceInTheOutput() {
        for (final ILogAdapter adapter : List.of(LogAdapters.assetIdResolver(), TestIdResolverLogAdapter.INSTANCE)) {
            final RegistrationLog output = new RegistrationLog();
            new ResolvedSchemaLogger(output.adapt(adapter)).registerSchema(SCHEMA);
            assertEquals(2, output.registered.size(), output.registered::toString);
        }
    }
}
