package com.hcl.onetest.results.log.memory;

import static com.hcl.onetest.results.log.query.filter.LogElementFilters.and;
import static com.hcl.onetest.results.log.query.filter.LogElementFilters.parentElement;
import static com.hcl.onetest.results.log.query.filter.LogElementFilters.property;
import static com.hcl.onetest.results.log.query.filter.LogElementFilters.type;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.results.log.query.filter.LogEventFilters;
import com.hcl.onetest.results.log.query.serialize.LogElementFilter;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.IncompatibleSchemaException;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MemoryLogTest {

    private static final SchemaCoordinates COORDINATES = new SchemaCoordinates("test.memory", 1, 0);

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(COORDINATES)
            .activityType(ActivityType.builder().id("test").build())
            .activityType(ActivityType.builder().id("step").build())
            .activityType(ActivityType.builder().id("verification").inheritedActivityId("step").build())
            .eventType(EventType.builder().id("testStart").startedActivity(TypeReference.local("test")).build())
            .eventType(EventType.builder().id("stepStart").parentActivity(TypeReference.local("test"))
                    .startedActivity(TypeReference.local("step")).build())
            .eventType(EventType.builder().id("verificationStart").parentActivity(TypeReference.local("test"))
                    .startedActivity(TypeReference.local("verification")).build())
            .eventType(EventType.builder().id("message").parentActivity(TypeReference.local("step")).build())
            .eventType(EventType.builder().id("stepEnd").parentActivity(TypeReference.local("step"))
                    .isEndEvent(true).build())
            .build();

    private final MemoryLog log = new MemoryLog();
    private IActivityTypeHandle[] activities;
    private IEventTypeHandle[] events;

    @BeforeEach
    void register() {
        ISchemaRegistration registration = new ResolvedSchemaLogger(log).registerSchema(SCHEMA);
        activities = registration.getActivityTypeHandles();
        events = registration.getEventTypeHandles();
    }

    private static ILogProperties props(String name, Object value) {
        return ILogProperties.builder().put(name, value).build();
    }

    /** A test with a step (ended, with a message) and a verification. */
    private IActivityHandle writeTest() {
        IActivityHandle test = log.startActivity(null, activities[0], props("name", "login"), 10, events[0],
                ILogProperties.EMPTY);
        IActivityHandle step = log.startActivity(test, activities[1], props("name", "open"), 20, events[1],
                ILogProperties.EMPTY);
        log.startActivity(test, activities[2],
                ILogProperties.builder().put("name", "check").put("verdict", "PASS").build(), 22, events[2], ILogProperties.EMPTY);
        log.event(step, 25, events[3], props("text", "hello"));
        log.end(step, 30, events[4], ILogProperties.EMPTY);
        return step;
    }

    @Test
    void recordsWritesAndAnswersQueries() throws Exception {
        writeTest();

        log.elements(hasSize(3)).events(hasSize(5));
        log.withUniqueElement(type().is("verification"))
                .property("verdict", equalTo("PASS"))
                .isEnded(is(false));
        log.withUniqueElement(type().is("step")).isEnded(is(true));

        // type().extend follows inheritance: a verification is a step
        assertEquals(List.of("step", "verification"), ids(log.getElements(type().extend("step"))));
        assertEquals(List.of("step"), ids(log.getElements(and()
                .rule(type().extend("step"))
                .rule(property("name").equal("open"))
                .rule(parentElement().matches(type().is("test"))))));
        // the same query in its JSON form
        LogElementFilter json = new ObjectMapper().readValue("{\"operator\":\"and\",\"rules\":["
                + "{\"field\":\"type\",\"operator\":\"nextend\",\"value\":\"step\"}]}", LogElementFilter.class);
        assertEquals(List.of("test"), ids(log.getElements(json.getCriterion())));

        MemoryEvent message = log.withUniqueEvent(LogEventFilters.type().is("message"));
        assertEquals(5, message.getElapsedTime());
        assertEquals("hello", message.getProperties().get("text"));
        assertEquals(2, log.getEvents(LogEventFilters.time().greaterThanOrEqual(25L)).size());
        assertEquals(List.of("stepStart", "message", "stepEnd"), log.getEvents(LogEventFilters.element()
                .matches(type().is("step"))).stream().map(e -> e.getType().getType().id()).collect(Collectors.toList()));
    }

    @Test
    void queriesSkipMissingReferencesAndProperties() {
        writeTest();

        assertEquals(List.of("step", "verification"), ids(log.getElements(parentElement().matches(type().is("test")))));
        assertEquals(List.of("verification"), ids(log.getElements(property("verdict").equal("PASS"))));
        assertEquals(List.of("stepStart"), log.getEvents(LogEventFilters.createdElement().matches(type().is("step")))
                .stream().map(e -> e.getType().getType().id()).collect(Collectors.toList()));
    }

    @Test
    void rejectsSecondEndAndWritesAfterClose() {
        IActivityHandle step = writeTest();

        assertThrows(IllegalStateException.class, () -> log.end(step, 40, events[4], ILogProperties.EMPTY));
        log.close();
        assertThrows(IllegalStateException.class, () -> log.event(step, 50, events[3], ILogProperties.EMPTY));
        assertEquals(5, log.getEvents().size());
    }

    @Test
    void uniqueElementAssertionFailsOnSeveralMatches() {
        writeTest();
        assertThrows(AssertionError.class, () -> log.withUniqueElement(type().extend("step")));
    }

    @Test
    void reRegisteringSchemaReusesOrRejects() {
        MemoryLogSchema schemas = log.getSchema();
        assertSame(schemas.registerSchema(SCHEMA).getHandle(), schemas.registerSchema(SCHEMA).getHandle());

        Schema other = Schema.builder().coordinates(COORDINATES)
                .activityType(ActivityType.builder().id("other").build()).build();
        assertThrows(IncompatibleSchemaException.class, () -> schemas.registerSchema(other));
    }

    private static List<String> ids(List<MemoryElement> elements) {
        return elements.stream().map(e -> e.getType().getType().id()).collect(Collectors.toList());
    }
}
