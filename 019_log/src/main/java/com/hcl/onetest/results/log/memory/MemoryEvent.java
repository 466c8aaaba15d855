package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryEventTypeHandle;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.write.impl.IdUtils;

import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;

/**
 * Base event recorded under an element. The local index is taken from the parent's counter when
 * the event is built.
 */
@EqualsAndHashCode(callSuper = true)
public abstract class MemoryEvent extends MemoryChild<MemoryEvent> {
    @Getter
    private final MemoryElement element;
    @Getter
    private final long localIndex;
    @Getter
    private final long time;
    @Getter
    private final MemoryEventTypeHandle type;

    /**
     * Constructs.
     *
     * @param element      container element
     * @param time         time
     * @param type         type
     * @param properties   properties
     */
    public MemoryEvent(MemoryElement element, long time, MemoryEventTypeHandle type, Map<String, Object> properties) {
        super(properties);
        // Must run once per event, because every call consumes a sibling index from the parent.
        this.localIndex = MemoryElement.assignChildIndexFor(element);
        this.element = element;
        this.time = time;
        this.type = type;
    }

    /**
     * Returns the parent element.
     *
     * @return the parent element
     */
    public MemoryElement getParentElement() {
        return this.element;
    }

    /**
     * Returns the element created by this event, if any.
     *
     * @return the created element
     */
    public MemoryElement getCreatedElement() {
        return null;
    }

    /**
     * Returns the event that created this event's parent element.
     *
     * @return the creation event
     */
    public MemoryEvent getCreationEvent() {
        // Fails with a NullPointerException for an event with no parent element.
        return this.element.getCreationEvent();
    }

    /**
     * Returns a stream of all the parent elements. Does not include this element in the stream.
     *
     * @return stream of all the parent elements
     */
    public Stream<MemoryElement> getParentElements() {
        final MemoryElement parent = getParentElement();
        return parent == null ?
            Stream.empty() :
            parent.getAllElements();
    }

    /**
     * Returns the duration between event creation and its current element's creation.
     *
     * @return elapsed time
     */
    public long getElapsedTime() {
        // Relative to the parent element's creation event. For an event at time 150 whose element
        // was created at 100, this gives 50.
        return time - getCreationEvent().getTime();
    }

    /**
     * Returns the persistence id for this event.
     *
     * @return persistence id
     */
    public String getPersistenceId() {
        // The path lists the ancestors' local indexes from the root down to this element, followed
        // by this event's index. For an event at index 2 in an element with index 5 under a root
        // with index 0, the sequence is 0, 5, 2.
        final long[] parents = getParentElements().mapToLong(MemoryElement::getLocalIndex).toArray();
        return IdUtils.idFromSequence(LongStream.concat(
            LongStream.range(0, parents.length).map(i -> parents[parents.length - 1 - (int) i]),
            LongStream.of(this.getLocalIndex())
        ));
    }

    /**
     * Tells whether the event is a start event.
     *
     * @return true if this is the first event of an element
     */
    public boolean isStartEvent() {
        return false;
    }

    /**
     * Tells whether the event is an end event for the element.
     *
     * @return true if this is the last event of an element
     */
    public abstract boolean isEndEvent();

    // Assertions
    /**
     * Assert predicate on event time.
     * @param matcher predicate matcher for time
     * @return assertion target
     */
    public MemoryEvent time(Matcher<Long> matcher) {
        MatcherAssert.assertThat("time", this.time, matcher);
        return this;
    }

    /**
     * Assert predicate on event type id.
     * @param matcher predicate matcher for type id
     * @return assertion target
     */
    public MemoryEvent type(Matcher<String> matcher) {
        MatcherAssert.assertThat("type", this.type.getType().id(), matcher);
        return this;
    }

    /**
     * Assert predicate on event type namespace.
     * @param matcher predicate matcher for namespace
     * @return assertion target
     */
    public MemoryEvent typeNamespace(Matcher<String> matcher) {
        MatcherAssert.assertThat("type", this.type.getSchemaHandle().getSchema().coordinates().namespace(), matcher);
        return this;
    }

    /**
     * Assert predicate on event type schema coordinates.
     * @param matcher predicate matcher for schema coordinates
     * @return assertion target
     */
    public MemoryEvent typeSchemaCoordinates(Matcher<SchemaCoordinates> matcher) {
        MatcherAssert.assertThat("type", this.type.getSchemaHandle().getSchema().coordinates(), matcher);
        return this;
    }

    /**
     * Assert predicate on event element.
     * @param matcher predicate matcher for element
     * @return assertion target
     */
    public MemoryEvent element(Matcher<? super MemoryElement> matcher) {
        MatcherAssert.assertThat("element", element, matcher);
        return this;
    }

    /**
     * Assert predicate on event parent element.
     * @param matcher predicate matcher for element
     * @return assertion target
     */
    public MemoryEvent parentElement(Matcher<? super MemoryElement> matcher) {
        MatcherAssert.assertThat("parentElement", getParentElement(), matcher);
        return this;
    }

    /**
     * Assert predicate on isStartEvent.
     * @param matcher predicate matcher for boolean
     * @return assertion target
     */
    public MemoryEvent startEvent(Matcher<? super Boolean> matcher) {
        MatcherAssert.assertThat("isStartEvent", this.isStartEvent(), matcher);
        return this;
    }

    /**
     * Assert predicate on isEndEvent.
     * @param matcher predicate matcher for boolean
     * @return assertion target
     */
    public MemoryEvent endEvent(Matcher<? super Boolean> matcher) {
        MatcherAssert.assertThat("isEndEvent", this.isEndEvent(), matcher);
        return this;
    }

    /**
     * Returns a shortened id, for logs only.
     * @return short id
     */
    public String shortParentId() {
        MemoryElement parentElement = getParentElement();
        // Root-level events print "Root" instead of an element id.
        return parentElement != null ? parentElement.shortId() : "Root";
    }

    @Override
    public String toString() {
        return time + ":" + shortParentId() + '.' + type + super.toString();
    }
}
