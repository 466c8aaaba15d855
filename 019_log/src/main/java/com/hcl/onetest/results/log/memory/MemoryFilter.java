/*
 * Compiles a tree of log query criteria into a java.util.function.Predicate that is then evaluated
 * against in-memory log entities. build walks the tree once: composite criteria combine their
 * compiled children with AND or OR. Field criteria pick a comparison by field kind and pair it
 * with a getter that the subclass provides through buildFieldGetter. Reference fields give a
 * stream of related entities, and the subclass's buildPredicate compiles the nested criterion that
 * at least one of them must satisfy. Criterion kinds and operators that the switches do not list
 * throw IllegalStateException while the predicate is built.
 */
package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.AbstractTypeHandle;
import com.hcl.onetest.results.log.query.filter.CompositeCriterion;
import com.hcl.onetest.results.log.query.filter.FieldCriterion;
import com.hcl.onetest.results.log.query.filter.IdCriterion;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.filter.NumberCriterion;
import com.hcl.onetest.results.log.query.filter.ObjectCriterion;
import com.hcl.onetest.results.log.query.filter.ReferenceCriterion;
import com.hcl.onetest.results.log.query.filter.TypeCriterion;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.val;

/**
 * T is the query-side entity type that criteria are written against; E is the in-memory class that
 * the resulting predicates test.
 */
public abstract class MemoryFilter<T extends EntityType<T>, E> {

    /**
     * Entry point for the root criterion; it is called again for each rule of a composite and,
     * through subclasses, for nested reference criteria.
     */
    public Predicate<E> build(final LogCriterion<T> filter) {
        if (filter instanceof CompositeCriterion) {
            return buildComposite(((CompositeCriterion<T>)filter));
        } else if (filter instanceof FieldCriterion) {
            return buildField(((FieldCriterion<T>)filter));
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Each branch casts the criterion to the class that matches its field kind, so the caller must
     * pass a criterion of that class.
     */
    private <Q extends Enum<Q>> Predicate<E> buildField(final FieldCriterion<T> criterion) {
        val field = criterion.getField();
        // Property values have no fixed type, so they go through the general Object comparisons.
        if (field.isProperty()) {
            //noinspection unchecked
            return buildObjectComparison(((ObjectCriterion<T>)criterion), buildFieldGetter(criterion));
        } else if (field.isReference()) {
            //noinspection unchecked
            return buildReferenceEvaluation(((ReferenceCriterion<T, ?>)criterion), buildFieldGetter(criterion));
        }
        switch (field.basicKind()) {
            case ID:
                //noinspection unchecked
                return buildIdComparison(((IdCriterion<T>)criterion), buildFieldGetter(criterion));
            case TYPE:
                //noinspection unchecked
                return buildTypeComparison(((TypeCriterion<T>)criterion), buildFieldGetter(criterion));
            // Both numeric fields share one comparison, so the getter must return a Long.
            case TIME:
            case ELAPSED_TIME:
                //noinspection unchecked
                return buildLongComparison(((NumberCriterion<T, Long>)criterion), buildFieldGetter(criterion));
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The returned getter's result type must match the comparison buildField chooses: String for
     * ID, a type handle for TYPE, Long for TIME and ELAPSED_TIME, and a Stream for references.
     */
    protected abstract <V> Function<E, V> buildFieldGetter(final FieldCriterion<T> criterion);

    private Predicate<E> buildLongComparison(NumberCriterion<T, Long> criterion, Function<E, Long> get) {
        final long value = criterion.getValue();
        switch (criterion.getOperator()) {
            case EQUAL:
                // The getter's Long is unboxed before comparing; for example, a time of 1500
                // against a value of 1000 makes GREATER_THAN true.
                return e -> get.apply(e) == value;
            case NEQUAL:
                return e -> get.apply(e) != value;
            case GREATER_THAN:
                return e -> get.apply(e) > value;
            case GREATER_THAN_OR_EQUAL:
                return e -> get.apply(e) >= value;
            case LESS_THAN:
                return e -> get.apply(e) < value;
            case LESS_THAN_OR_EQUAL:
                return e -> get.apply(e) <= value;
            default:
                throw new IllegalStateException();
        }
    }

    private Predicate<E> buildIdComparison(IdCriterion<T> criterion, Function<E, String> get) {
        val value = criterion.getValue();
        switch (criterion.getOperator()) {
            case EQUAL:
                // The criterion value is the receiver, so a null from the getter compares as not
                // equal.
                return e -> value.equals(get.apply(e));
            case NEQUAL:
                return e -> !value.equals(get.apply(e));
            default:
                throw new IllegalStateException();
        }
    }

    private Predicate<E> buildTypeComparison(TypeCriterion<T> criterion, Function<E, AbstractTypeHandle> get) {
        val value = criterion.getValue();
        switch (criterion.getOperator()) {
            // inherits and matches come from the schema's type handles, and each negated operator
            // is the exact complement of its positive form.
            case EXTEND:
                return e -> get.apply(e).inherits(value);
            case NEXTEND:
                return e -> !get.apply(e).inherits(value);
            case IS:
                return e -> get.apply(e).matches(value);
            case NIS:
                return e -> !(get.apply(e).matches(value));
            default:
                throw new IllegalStateException();
        }
    }

    private Predicate<E> buildObjectComparison(ObjectCriterion<T> criterion, Function<E, Object> get) {
        val value = criterion.getValue();
        switch (criterion.getOperator()) {
            case EQUAL:
                // A missing property is null, which equals no value.
                return e -> Objects.equals(get.apply(e), value);
            case NEQUAL:
                return e -> !Objects.equals(get.apply(e), value);
            // CONTAIN is a substring test only when both sides are Strings; any other pair counts
            // as not containing, so NCONTAIN is true for it.
            case CONTAIN:
                return e -> contains(get.apply(e), value);
            case NCONTAIN:
                return e -> !contains(get.apply(e), value);
            // Ordering goes through compare; for example, a property of 5L against a value of 3L
            // makes GREATER_THAN true.
            case GREATER_THAN:
                return e -> compare(get.apply(e), value) > 0;
            case GREATER_THAN_OR_EQUAL:
                return e -> compare(get.apply(e), value) >= 0;
            case LESS_THAN:
                return e -> compare(get.apply(e), value) < 0;
            case LESS_THAN_OR_EQUAL:
                return e -> compare(get.apply(e), value) <= 0;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Subclasses compile the criterion nested inside a reference; S is the related entity type
     * that the getter's stream yields.
     */
    protected abstract <R extends EntityType<R>, S> Predicate<S> buildPredicate(final ReferenceCriterion<T, R> criterion);

    private <R extends EntityType<R>, S> Predicate<E> buildReferenceEvaluation(ReferenceCriterion<T, R> criterion, Function<E, Stream<S>> get) {
        val p = buildPredicate(criterion);
        // Matches when at least one related entity satisfies the nested predicate, so an empty
        // stream, such as a missing parent, gives false; the nested predicate is built once and
        // reused for every entity.
        return e -> get.apply(e).anyMatch(p);
    }

    private static boolean contains(Object actual, Object content) {
        return (actual instanceof String) && (content instanceof String) && ((String)actual).contains((String)content);
    }

    @SuppressWarnings("rawtypes")
    private static int compare(Object actual, Object expected) {
        // compareTo runs only when the expected value's class is the actual value's class or a
        // subclass of it; Integer 5 against Long 3 takes the fallback, so LESS_THAN holds and
        // GREATER_THAN does not.
        if ((actual instanceof Comparable) && actual.getClass().isAssignableFrom(expected.getClass())) {
            //noinspection unchecked
            return ((Comparable) actual).compareTo(expected);
        }
        // error case, there is no expected order between the two. arbitrarily one is smaller than the other
        return -1;
    }
    private Predicate<E> buildComposite(CompositeCriterion<T> criterion) {
        switch (criterion.getRules().size()) {
            // An empty group matches everything, whatever its operator.
            case 0:
                return e -> true;
            case 1:
                // A single rule is used as it is, without wrapping it in a combinator.
                return build(criterion.getRules().get(0));
            default:
                // The reduction in and or or is a terminal operation, so each rule is compiled
                // once here and not on every test.
                return multi(criterion.getRules().stream().map(this::build), criterion.getOperator());
        }
    }

    private static <T> Predicate<T> multi(Stream<Predicate<T>> predicates, CompositeCriterion.GroupOperator operator) {
        switch (operator) {
            case AND:
                return and(predicates);
            case OR:
                return or(predicates);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * true is the identity for AND, so rules A and B become (true and A) and B, which stops at the
     * first false.
     */
    private static <T> Predicate<T> and(Stream<Predicate<T>> predicates) {
        return predicates.reduce((Predicate<T>) x -> true, Predicate::and);
    }

    /**
     * false is the identity for OR, so rules A and B become (false or A) or B, which stops at the
     * first true.
     */
    private static <T> Predicate<T> or(Stream<Predicate<T>> predicates) {
        return predicates.reduce((Predicate<T>) x -> false, Predicate::or);
    }
}
