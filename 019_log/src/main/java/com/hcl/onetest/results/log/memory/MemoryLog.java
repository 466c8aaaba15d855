package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryElementTypeHandle;
import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryEventTypeHandle;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.LogElement;
import com.hcl.onetest.results.log.query.type.LogEvent;
import com.hcl.onetest.results.log.write.IElementHandle;
import com.hcl.onetest.results.log.write.IElementTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogSchema;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

/**
 * In-memory ILog that keeps every element and event in creation order so tests can assert on them
 * with Hamcrest matchers. Writes are rejected once close() has been called.
 */
public class MemoryLog implements ILog {

	private static final String LIST_EVENTS = "events";
	private static final String LIST_ELEMENTS = "elements";

	private final MemoryLogSchema schema = createSchema();

	private final List<MemoryElement> elements = new ArrayList<>();
	private final List<MemoryEvent> events = new ArrayList<>();

	private AtomicBoolean closed = new AtomicBoolean(false);

	@Override
	public void close() {
		closed.set(true);
	}

	/**
	 * Every write method calls this first, so a closed log throws IllegalStateException before any
	 * argument is checked.
	 */
	private void checkWritable() {
		if (closed.get()) {
			throw new IllegalStateException("This log has been closed");
		}
	}

	protected MemoryLogSchema createSchema() {
		return new MemoryLogSchema();
	}

	@Override
	public ILogSchema getSchema() {
		return schema;
	}

	@Override
	public IElementHandle newElement(IElementHandle parent, IElementTypeHandle elementType,
			Map<String, Object> elementProperties, long time, IEventTypeHandle eventType,
			Map<String, Object> eventProperties) {

		checkWritable();

		if (elementType == null) {
			throw new IllegalArgumentException();
		}

		if (eventType == null) {
			throw new IllegalArgumentException();
		}
		// The handles are cast straight to the memory implementations, so handles from another
		// ILog fail with ClassCastException. A null parent is passed through unchanged.
		var ev = new MemoryCreateEvent((MemoryElement) parent, (MemoryElementTypeHandle) elementType, elementProperties,
				time, (MemoryEventTypeHandle) eventType, eventProperties);

		// The creation event is appended to events before its element is appended to elements, so
		// both lists keep the same relative order.
		events.add(ev);
		elements.add(ev.getCreatedElement());

		return ev.getCreatedElement();

	}

	@Override
	public void event(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties) {
		checkWritable();
		if (eventType == null) {
			throw new IllegalArgumentException();
		}
		MemoryEvent ev = new MemoryRegularEvent((MemoryElement) element, time, (MemoryEventTypeHandle) eventType,
				properties, false);
		events.add(ev);
	}

	@Override
	public void end(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties) {
		checkWritable();

		if (eventType == null) {
			throw new IllegalArgumentException();
		}

		// A null element throws NullPointerException at markEnded().
		MemoryElement checkedElement = (MemoryElement) element;
		// markEnded() returning true means the element had already ended, so a second end for one
		// element throws and no event is recorded.
		if (checkedElement.markEnded()) {
			throw new IllegalStateException("End event was already issued for this element");
		}

		MemoryEvent ev = new MemoryRegularEvent((MemoryElement) element, time, (MemoryEventTypeHandle) eventType,
				properties, true);

		events.add(ev);

	}

	public boolean isClosed() {
		return closed.get();
	}

	/**
	 * Asserts that exactly one element exists and fails with an AssertionError otherwise.
	 */
	public MemoryElement withUniqueElement() {
		MatcherAssert.assertThat(LIST_ELEMENTS, this.elements, Matchers.iterableWithSize(1));
		return this.elements.get(0);
	}

	/**
	 * An unmodifiable view of the elements in the log.
	 */
	public List<MemoryElement> getElements() {
		return Collections.unmodifiableList(this.elements);
	}

	/**
	 * Returns a new list of matches; changing it does not affect the log.
	 */
	public List<MemoryElement> getElements(LogCriterion<LogElement> filter) {
		return elements.stream().filter(MemoryElementFilter.INSTANCE.build(filter)).collect(Collectors.toList());
	}

	public MemoryElement withUniqueElement(LogCriterion<LogElement> filter) {
		List<MemoryElement> filteredEvents = getElements(filter);
		// The assertion label reads "events" even though these are elements.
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
		return events.stream().filter(MemoryEventFilter.INSTANCE.build(filter)).collect(Collectors.toList());
	}

	public MemoryEvent withUniqueEvent(LogCriterion<LogEvent> filter) {
		List<MemoryEvent> filteredEvents = getEvents(filter);
		MatcherAssert.assertThat(LIST_EVENTS, filteredEvents, Matchers.iterableWithSize(1));
		return filteredEvents.get(0);
	}

	/**
	 * Fluent assertion on the element list; returns this so checks can be chained.
	 */
	public MemoryLog elements(Matcher<? super List<? extends MemoryElement>> matcher) {
		MatcherAssert.assertThat(LIST_ELEMENTS, this.elements, matcher);
		return this;
	}

	public MemoryLog events(Matcher<? super List<? extends MemoryEvent>> matcher) {
		MatcherAssert.assertThat(LIST_EVENTS, this.events, matcher);
		return this;
	}

	public void printEvents(final PrintStream out) {
		this.events.forEach(out::println);
	}

}
