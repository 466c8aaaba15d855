/*
 * Turns criteria written against log events into predicates over in-memory events by giving
 * MemoryFilter one getter per field kind and one nested predicate per reference kind. Reference
 * getters return a stream of related elements or events, which MemoryFilter tests with anyMatch.
 * Nested criteria about elements are compiled by MemoryElementFilter, and nested criteria about
 * creation events by this class, so one query can move between the two entity kinds.
 */
package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.query.filter.FieldCriterion;
import com.hcl.onetest.results.log.query.filter.ReferenceCriterion;
import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.LogEvent;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.val;

public class MemoryEventFilter extends MemoryFilter<LogEvent, MemoryEvent> {
    /**
     * Stateless singleton; buildPredicate also uses it for nested creation-event criteria.
     */
    public static final MemoryEventFilter INSTANCE = new MemoryEventFilter();

    private MemoryEventFilter() {}

    /**
     * {@inheritDoc}
     */
    @Override
    protected <T> Function<MemoryEvent, T> buildFieldGetter(FieldCriterion<LogEvent> criterion) {
        val field = criterion.getField();
        // Reads the event's own property map by name; an absent key gives null to the comparison.
        if (field.isProperty()) {
            //noinspection unchecked
            return e -> (T)e.getProperties().get(field.propertyName());
        } else if (field.isReference()) {
            switch (field.referenceKind()) {
                // MemoryEvent.getParentElement returns the same field as getElement, so ELEMENT
                // and PARENT_ELEMENT select the same element.
                case ELEMENT:
                    //noinspection unchecked
                    return e -> (T)Stream.ofNullable(e.getElement());
                case PARENT_ELEMENT:
                    //noinspection unchecked
                    return e -> (T)Stream.ofNullable(e.getParentElement());
                // The base class returns null here, so unless a subclass such as MemoryCreateEvent
                // overrides it, the stream is empty and the reference never matches.
                case CREATED_ELEMENT:
                    //noinspection unchecked
                    return e -> (T)Stream.ofNullable(e.getCreatedElement());
                case ANY_PARENT_ELEMENT:
                    //noinspection unchecked
                    return e -> (T)e.getParentElements();
                // For an event inside element X this yields the event that created X; an event
                // with no parent element gives an empty stream.
                case CREATION_EVENT:
                    //noinspection unchecked
                    return e -> (T)Stream.ofNullable(e.getParentElement()).map(MemoryElement::getCreationEvent);
                default:
                    throw new IllegalStateException();
            }
        }
        switch (field.basicKind()) {
            case ID:
                return e -> null;
            case TYPE:
                //noinspection unchecked
                return e -> (T) e.getType();
            case TIME:
                //noinspection unchecked
                return e -> (T) Long.valueOf(e.getTime());
            // Boxed to Long because the numeric comparison unboxes it; an event at time 1500 in an
            // element created at 1000 yields 500.
            case ELAPSED_TIME:
                //noinspection unchecked
                return e -> (T) Long.valueOf(e.getElapsedTime());
            case PROPERTIES:
                //noinspection unchecked
                return e -> (T) e.getProperties();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected <R extends EntityType<R>, S> Predicate<S> buildPredicate(ReferenceCriterion<LogEvent, R> criterion) {
        val field = criterion.getField();
        switch (field.referenceKind()) {
            case ELEMENT:
            case PARENT_ELEMENT:
            case CREATED_ELEMENT:
            case ANY_PARENT_ELEMENT:
                //noinspection unchecked
                return (Predicate<S>) MemoryElementFilter.INSTANCE.build(criterion.getValue());
            // A creation event is itself an event, so the nested criterion is compiled by this
            // filter and goes through the same dispatch again.
            case CREATION_EVENT:
                //noinspection unchecked
                return (Predicate<S>) INSTANCE.build(criterion.getValue());
            default:
                throw new IllegalStateException();
        }
    }
}
