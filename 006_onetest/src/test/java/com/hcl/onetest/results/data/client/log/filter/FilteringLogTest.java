package com.hcl.onetest.results.data.client.log.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.hcl.onetest.results.data.client.filter.FilterPlan;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.impl.NullLog;

class FilteringLogTest {

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(new SchemaCoordinates("test.filter", 1, 0))
            .activityType(ActivityType.builder().id("Run").build())
            .eventType(EventType.builder().id("start").startedActivity(TypeReference.local("Run")).build())
            .eventType(EventType.builder().id("note").parentActivity(TypeReference.local("Run"))
                    .optionalProperty("text", PropertyType.STRING).build())
            .eventType(EventType.builder().id("keep").parentActivity(TypeReference.local("Run")).build())
            .eventType(EventType.builder().id("stop").parentActivity(TypeReference.local("Run")).isEndEvent(true)
                    .optionalProperty("text", PropertyType.STRING).build())
            .build();

    /** The sink: records the properties of the events it receives, and the ends. */
    private static class RecordingLog extends NullLog {
        final List<String> events = new ArrayList<>();

        @Override
        public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
            events.add(time + " " + properties);
        }

        @Override
        public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
            events.add(time + " end");
        }
    }

    /** After an empty run, writes a note "secret", a note "public" and a keep event at times 1, 2, 3. */
    private static List<String> writeThrough(FilterPlan plan) {
        final RecordingLog sink = new RecordingLog();
        final FilteringLog<RecordingLog> log = new FilteringLog<>(sink, true);
        log.registerPlan(plan);
        final ISchemaRegistration reg = new ResolvedSchemaLogger(log).registerSchema(SCHEMA);
        final IEventTypeHandle[] events = reg.getEventTypeHandles();
        log.startActivity(null, reg.getActivityTypeHandles()[0], ILogProperties.EMPTY, 0, events[0], ILogProperties.EMPTY);
        final IActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0], ILogProperties.EMPTY, 0,
                events[0], ILogProperties.EMPTY);
        log.event(run, 1, events[1], ILogProperties.builder().put("text", "secret").build());
        log.event(run, 2, events[1], ILogProperties.builder().put("text", "public").build());
        log.event(run, 3, events[2], ILogProperties.EMPTY);
        return sink.events;
    }

    @Test
    void compactPlanExcludesAnEventType() {
        assertEquals(List.of("3 {}"), writeThrough(FilterPlan.parseCompact("!test.filter.Run::note")));
    }

    @Test
    void filePlanExcludesEventsMatchingACondition() throws IOException {
        final String file = "# drop the secret notes\nEXCLUDE test.filter.Run::note [text = \"secret\"]\n";
        final FilterPlan plan = FilterPlan.parseFile(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

        assertEquals(List.of("2 {text=public}", "3 {}"), writeThrough(plan));
        // The compact form carries the condition by its id and gives the same plan back
        assertEquals(plan, FilterPlan.parseCompact(plan.toCompactString()));
    }

    @Test
    void thresholdWithoutLimitDropsEveryLaterMatch() throws IOException {
        assertEquals(List.of("1 {text=secret}", "3 {}"), writeThrough(FilterPlan.parseCompact("!test.filter.Run::note{1,}")));
        // A start event: the second run is dropped with its events
        final String file = "EXCLUDE test.filter.Run THRESHOLD 1\n";
        assertEquals(List.of(), writeThrough(FilterPlan.parseFile(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)))));
    }

    @Test
    void endEventRejectedByAConditionStillEndsTheActivity() throws IOException {
        final String file = "EXCLUDE test.filter.Run::stop [text = \"secret\"]\n";
        final RecordingLog sink = new RecordingLog();
        final FilteringLog<RecordingLog> log = new FilteringLog<>(sink, true);
        log.registerPlan(FilterPlan.parseFile(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8))));
        final ISchemaRegistration reg = new ResolvedSchemaLogger(log).registerSchema(SCHEMA);
        final IEventTypeHandle[] events = reg.getEventTypeHandles();
        final IActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0], ILogProperties.EMPTY, 0,
                events[0], ILogProperties.EMPTY);
        log.end(run, 4, events[3], ILogProperties.builder().put("text", "secret").build());
        assertEquals(List.of("4 end"), sink.events);
    }
}
