package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryElementTypeHandle;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.val;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;

/**
 * In-memory element: it owns a counter that hands out local indexes to its child events, and it
 * remembers whether it has ended.
 */
@EqualsAndHashCode(callSuper = true)
public class MemoryElement extends MemoryChild<MemoryElement> implements IActivityHandle {
    private final long uniqueId;
    @Getter
    private final MemoryElementTypeHandle type;
    @Getter
    private final MemoryCreateEvent creationEvent;
    private AtomicBoolean ended = new AtomicBoolean(false);
    /**
     * Starts at 0 and is bumped once per event created under this element, so siblings get 0, 1, 2
     * and so on.
     */
    private AtomicLong nextChildIndex = new AtomicLong();

    /**
     * Constructs.
     *
     * @param type type
     * @param createEvent creation event
     * @param properties properties
     */
    public MemoryElement(MemoryElementTypeHandle type, MemoryCreateEvent createEvent, Map<String, Object> properties) {
        super(properties);
        // The id comes from the type handle, so it is unique per type and is only used in shortId.
        this.uniqueId = type.assignElementId();
        this.type = type;
        this.creationEvent = createEvent;
    }

    /**
     * Events with no parent element get index 0, so more than one root event shares that index.
     */
    static long assignChildIndexFor(MemoryElement parent) {
        // getAndIncrement keeps indexes distinct even with concurrent writers, but the order they
        // are handed out in then follows the race.
        return parent == null ? 0 : parent.nextChildIndex.getAndIncrement();
    }

    // Assertions
    /**
     * Assert predicate on element type id.
     * @param matcher predicate matcher for type id
     * @return assertion target
     */
    public MemoryElement type(Matcher<String> matcher) {
        MatcherAssert.assertThat("type", this.type.getType().id(), matcher);
        return this;
    }

    /**
     * Assert predicate on element type namespace.
     * @param matcher predicate matcher for namespace
     * @return assertion target
     */
    public MemoryElement typeNamespace(Matcher<String> matcher) {
        MatcherAssert.assertThat("type", this.type.getSchemaHandle().getSchema().coordinates().namespace(), matcher);
        return this;
    }

    /**
     * Assert predicate on element type schema coordinates.
     * @param matcher predicate matcher for schema coordinates
     * @return assertion target
     */
    public MemoryElement typeSchemaCoordinates(Matcher<SchemaCoordinates> matcher) {
        MatcherAssert.assertThat("type", this.type.getSchemaHandle().getSchema().coordinates(), matcher);
        return this;
    }

    /**
     * Assert predicate on end event.
     * @param matcher predicate matcher for boolean
     * @return assertion target
     */
    public MemoryElement isEnded(Matcher<Boolean> matcher) {
        MatcherAssert.assertThat("isEnded", this.ended.get(), matcher);
        return this;
    }

    /**
     * mark element as ended.
     * @return true if the element was ended already.
     */
    boolean markEnded() {
        return this.ended.getAndSet(true);
    }

    /**
     * Returns a shortened id, for logs only.
     * @return short id
     */
    public String shortId() {
        // Gives, for example, "step@3" for the fourth element created with a type whose id is
        // "step".
        return type.getType().id() + "@" + uniqueId;
    }

    /**
     * Returns the parent element.
     *
     * @return the parent element, if any
     */
    public MemoryElement getParentElement() {
        return creationEvent.getParentElement();
    }

    /**
     * Local index of the extracted element within its parent. Unique among the parent's sibling elements assuming the
     * parent has a single writer.
     *
     * @return local index
     */
    public long getLocalIndex() {
        return creationEvent.getLocalIndex();
    }

    /**
     * Returns the longest prefix of any descendant of this element.
     *
     * @return element's persistence id
     */
    public String getPersistenceId() {
        return creationEvent.getPersistenceId();
    }

    /**
     * Return a string representation of what would be the transfer token if the element were to be transferred at this moment.
     * Since this value represents the when the token is created, children added after will be loaded beyond the specified id.
     *
     * @return element's transfer token.
     */
    public String getTransferToken() {
        // Reads the counter without reserving it, so children created later get indexes greater
        // than or equal to the value in the token.
        return IdUtils.toTransferToken(getPersistenceId(), nextChildIndex.get());
    }

    /**
     * Returns this element and all its parent in a stream.
     *
     * @return extracted element itself, followed by its parent, its parent's parent, and so on, until the root
     */
    public Stream<MemoryElement> getAllElements() {
        // The recursion depth equals the nesting depth of the element.
        val parent = getParentElement();
        return parent == null ?
            Stream.of(this) :
            Stream.concat(Stream.of(this), getParentElement().getAllElements());
    }

    /**
     * Returns a stream of all the parent elements. Does not include this element in the stream.
     *
     * @return stream of all the parent elements
     */
    public Stream<MemoryElement> getParentElements() {
        // Returns an empty stream for a top-level element.
        val parent = getParentElement();
        return parent == null ?
            Stream.empty() :
            parent.getAllElements();
    }

    @Override
    public String toString() {
        return shortId() + super.toString();
    }

}
