/*
 * Turns criteria written against log elements into predicates over in-memory elements by supplying
 * the two element-specific pieces that MemoryFilter asks for. MemoryFilter.build picks a
 * comparison for each field criterion and calls buildFieldGetter for a function that reads the
 * matching value from a MemoryElement. For reference criteria, buildPredicate compiles the nested
 * criterion; both parent references point at elements again, so it recurses into this same
 * singleton.
 */
package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.query.filter.FieldCriterion;
import com.hcl.onetest.results.log.query.filter.ReferenceCriterion;
import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.LogElement;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.val;

public class MemoryElementFilter extends MemoryFilter<LogElement, MemoryElement> {
    /**
     * Stateless shared instance; the constructor is private, so callers and buildPredicate reuse
     * this one object.
     */
    public static final MemoryElementFilter INSTANCE = new MemoryElementFilter();

    private MemoryElementFilter() {}

    /**
     * {@inheritDoc}
     */
    @Override
    protected <T> Function<MemoryElement, T> buildFieldGetter(FieldCriterion<LogElement> criterion) {
        val field = criterion.getField();
        // A missing property yields null, which the object comparisons in MemoryFilter treat as
        // a value equal to no other.
        if (field.isProperty()) {
            //noinspection unchecked
            return e -> (T)e.getProperties().get(field.propertyName());
        } else if (field.isReference()) {
            switch (field.referenceKind()) {
                // An element with no parent gives an empty stream, so any reference test on it
                // evaluates to false.
                case PARENT_ELEMENT:
                    //noinspection unchecked
                    return e -> (T)Stream.ofNullable(e.getParentElement());
                // Yields the parent, then the grandparent, and so on up to the root; a reference
                // test passes if any one of them matches.
                case ANY_PARENT_ELEMENT:
                    //noinspection unchecked
                    return e -> (T)e.getParentElements();
                default:
                    throw new IllegalStateException();
            }
        }
        switch (field.basicKind()) {
            // The persistence id comes from the creation event, which builds it from the local
            // indexes along the path from the root.
            case ID:
                //noinspection unchecked
                return e -> (T) e.getPersistenceId();
            case TYPE:
                //noinspection unchecked
                return e -> (T) e.getType();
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
    protected <R extends EntityType<R>, S> Predicate<S> buildPredicate(ReferenceCriterion<LogElement, R> criterion) {
        val field = criterion.getField();
        // Both references yield elements, so the nested criterion is compiled as another element
        // filter and applied with anyMatch over the getter's stream.
        switch (field.referenceKind()) {
            case PARENT_ELEMENT:
            case ANY_PARENT_ELEMENT:
                //noinspection unchecked
                return (Predicate<S>) INSTANCE.build(criterion.getValue());
            default:
                throw new IllegalStateException();
        }
    }
}
