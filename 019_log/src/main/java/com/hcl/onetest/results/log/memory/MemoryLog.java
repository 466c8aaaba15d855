/*
 * Records every activity start, event and activity end written through ILog as in-memory objects,
 * and lets tests query and assert on what was recorded. Schema and type registration is handed to
 * a MemoryLogSchema, whose handles are cast back to memory types when writing, so handles from any
 * other log implementation fail with ClassCastException. Writes append to two lists, events in
 * call order and elements in creation order, until close() is called; after that every write
 * throws IllegalStateException, while reads and assertions keep working. The query helpers use
 * Hamcrest, so a failed expectation raises an AssertionError.
 */
package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryElementTypeHandle;
import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryEventTypeHandle;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.LogElement;
import com.hcl.onetest.results.log.query.type.LogEvent;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class MemoryLog implements ILog {

	private static final String LIST_EVENTS = "events";
	private static final String LIST_ELEMENTS = "elements";

	/**
	 * Initialised while the object is constructed, so a subclass overriding createSchema() runs
	 * before its own fields are set.
	 */
	private final MemoryLogSchema schema = createSchema();

	private final List<MemoryElement> elements = new ArrayList<>();
	private final List<MemoryEvent> events = new ArrayList<>();

	/**
	 * Once set, it is never reset; close() is one-way.
	 */
	private AtomicBoolean closed = new AtomicBoolean(false);

	public void close() {
		closed.set(true);
	}

	/**
	 * Called first by each write method, so a closed log rejects a call even when its other
	 * arguments are also invalid.
	 */
	private void checkWritable() {
		if (closed.get()) {
			throw new IllegalStateException("This log has been closed");
		}
	}

	/**
	 * Hook for subclasses to supply a specialised schema store.
	 */
	protected MemoryLogSchema createSchema() {
		return new MemoryLogSchema();
	}

	public MemoryLogSchema getSchema() {
		return schema;
	}

	@Override
	public ISchemaRegistration registerSchema(ResolvedSchema resolvedSchema) {
		return schema.registerSchema(resolvedSchema.serialize());
	}

	@Override
	public IActivityTypeHandle registerActivityType(ISchemaHandle schemaHandle, ResolvedActivityType activityType) {
		return schema.registerElementType(schemaHandle, activityType.serialize());
	}

	@Override
	public IEventTypeHandle registerEventType(ISchemaHandle schemaHandle, ResolvedEventType eventType) {
		return schema.registerEventType(schemaHandle, eventType.serialize());
	}

	/**
	 * The memory entities keep their properties as a map.
	 */
	private static Map<String, Object> toMap(ILogProperties properties) {
		if (properties == null) {
			return null;
		}
		// The order of keys follows the order in which forEach hands them over; a null input stays
		// null rather than becoming an empty map.
		Map<String, Object> map = new LinkedHashMap<>();
		properties.forEach(map::put);
		return map;
	}

	@Override
	public IActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle elementType,
			ILogProperties elementProperties, long time, IEventTypeHandle eventType,
			ILogProperties eventProperties) {

		checkWritable();

		if (elementType == null) {
			throw new IllegalArgumentException();
		}

		if (eventType == null) {
			throw new IllegalArgumentException();
		}
		// The create event builds the new element itself; that same element object goes into the
		// elements list and is returned as the handle that later event() and end() calls pass
		// back.
		var ev = new MemoryCreateEvent((MemoryElement) parent, (MemoryElementTypeHandle) elementType, toMap(elementProperties),
				time, (MemoryEventTypeHandle) eventType, toMap(eventProperties));

		events.add(ev);
		elements.add(ev.getCreatedElement());

		return ev.getCreatedElement();

	}

	@Override
	public void event(IActivityHandle element, long time, IEventTypeHandle eventType, ILogProperties properties) {
		checkWritable();
		if (eventType == null) {
			throw new IllegalArgumentException();
		}
		// The final flag is false here and true in end(), which is how an ending event is told
		// apart from an ordinary one.
		MemoryEvent ev = new MemoryRegularEvent((MemoryElement) element, time, (MemoryEventTypeHandle) eventType,
				toMap(properties), false);
		events.add(ev);
	}

	@Override
	public void end(IActivityHandle element, long time, IEventTypeHandle eventType, ILogProperties properties) {
		checkWritable();

		if (eventType == null) {
			throw new IllegalArgumentException();
		}

		// A null element reaches markEnded() and throws NullPointerException; a second end() for
		// the same element throws IllegalStateException before any event is stored.
		MemoryElement checkedElement = (MemoryElement) element;
		if (checkedElement.markEnded()) {
			throw new IllegalStateException("End event was already issued for this element");
		}

		MemoryEvent ev = new MemoryRegularEvent((MemoryElement) element, time, (MemoryEventTypeHandle) eventType,
				toMap(properties), true);

		events.add(ev);

	}

	public boolean isClosed() {
		return closed.get();
	}

	public MemoryElement withUniqueElement() {
		// Fails unless exactly one element was recorded; zero or two elements both raise an
		// AssertionError.
		MatcherAssert.assertThat(LIST_ELEMENTS, this.elements, Matchers.iterableWithSize(1));
		return this.elements.get(0);
	}

	/**
	 * An unmodifiable view of the elements in the log.
	 */
	public List<MemoryElement> getElements() {
		return Collections.unmodifiableList(this.elements);
	}

	public List<MemoryElement> getElements(LogCriterion<LogElement> filter) {
		// Builds a new list of the matching elements in creation order; later writes do not change
		// a list already returned.
		return elements.stream().filter(MemoryElementFilter.INSTANCE.build(filter)).collect(Collectors.toList());
	}

	public MemoryElement withUniqueElement(LogCriterion<LogElement> filter) {
		List<MemoryElement> filteredEvents = getElements(filter);
		MatcherAssert.assertThat(LIST_EVENTS, filteredEvents, Matchers.iterableWithSize(1));
		return filteredEvents.get(0);
	}

	public MemoryEvent withUniqueEvent() {
		MatcherAssert.assertThat(LIST_EVENTS, this.events, Matchers.iterableWithSize(1));
		return this.events.get(0);
	}

	/**
	 * An unmodifiable view of the events in the log.
	 */
	public List<MemoryEvent> getEvents() {
		return Collections.unmodifiableList(this.events);
	}

	public List<MemoryEvent> getEvents(LogCriterion<LogEvent> filter) {
		// Builds a new list of the matching events in write order.
		return events.stream().filter(MemoryEventFilter.INSTANCE.build(filter)).collect(Collectors.toList());
	}

	public MemoryEvent withUniqueEvent(LogCriterion<LogEvent> filter) {
		List<MemoryEvent> filteredEvents = getEvents(filter);
		MatcherAssert.assertThat(LIST_EVENTS, filteredEvents, Matchers.iterableWithSize(1));
		return filteredEvents.get(0);
	}

	/**
	 * Returns this so that several assertions can be chained in one statement.
	 */
	public MemoryLog elements(Matcher<? super List<? extends MemoryElement>> matcher) {
		MatcherAssert.assertThat(LIST_ELEMENTS, this.elements, matcher);
		return this;
	}

	public MemoryLog events(Matcher<? super List<? extends MemoryEvent>> matcher) {
		MatcherAssert.assertThat(LIST_EVENTS, this.events, matcher);
		return this;
	}

	/**
	 * Writes one line per event, in write order, using each event's toString().
	 */
	public void printEvents(final PrintStream out) {
		this.events.forEach(out::println);
	}

}
