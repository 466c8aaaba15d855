package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.plan.Condition;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.experimental.UtilityClass;

import org.checkerframework.checker.nullness.qual.Nullable;

/** Utility methods to create ConditionEvaluators. */

@UtilityClass
final class ConditionEvaluatorFactory {

    /**
     * Create a ConditionEvaluator for a given condition.
     * @param condition the Condition to evaluate
     * @param context the resolved property bag of the event instance that contains the properties providing
     *                values for the condition. Cannot be null but may have an empty list of properties.
     * @return a ConditionEvaluator matching the semantics of the given condition and resolved property bag
     */
    static ConditionEvaluator create(Condition condition, ResolvedPropertyBag context) {
        // The constants are compared by identity, so only the shared TRUE and FALSE instances fold
        // to constant evaluators; an equivalent condition built another way goes through the
        // general path.
        if (condition == Condition.FALSE) {
            return ConditionEvaluator.NEVER_MATCH;
        } else if (condition == Condition.TRUE) {
            return ConditionEvaluator.ALWAYS_MATCH;
        } else if (condition instanceof Condition.CompoundCondition) {
            return create((Condition.CompoundCondition) condition, context);
        } else if (condition instanceof Condition.NegateCondition) {
            return create((Condition.NegateCondition) condition, context);
        } else {
            // Every Condition that is not one of the two constants, a compound or a negation is
            // cast to PropertyCondition here, so any new Condition subtype must get its own branch
            // above this line or it fails with a ClassCastException.
            return create((Condition.PropertyCondition) condition, context);
        }
    }

    private static ConditionEvaluator create(Condition.CompoundCondition condition, ResolvedPropertyBag context) {
        switch (condition.operator()) {
        case AND:
            return createAnd(condition.conditions(), context);
        case OR:
            return createOr(condition.conditions(), context);
        }
        // Only reached if the operator enum gains a value that the switch does not handle.
        throw new IllegalStateException();
    }

    // Try to create AND evaluator, but resolve to constant true or false in most cases
    private static ConditionEvaluator createAnd(List<Condition> conditions, ResolvedPropertyBag context) {
        // ALWAYS_MATCH sub-evaluators are dropped because they cannot change an AND result. For
        // example, [ALWAYS, P, ALWAYS] leaves only [P], and [ALWAYS, ALWAYS] leaves an empty
        // array, which the next check folds to ALWAYS_MATCH.
        ConditionEvaluator[] subConditions =
            conditions
                .stream()
                .map(c -> create(c, context))
                .filter(ce -> ce != ConditionEvaluator.ALWAYS_MATCH)
                .toArray(ConditionEvaluator[]::new);

        // Always match if everything matches
        if (subConditions.length == 0) {
            return ConditionEvaluator.ALWAYS_MATCH;
        }
        // Never match otherwise if any condition doesn't match
        if (Stream.of(subConditions).anyMatch(ce -> ce == ConditionEvaluator.NEVER_MATCH)) {
            return ConditionEvaluator.NEVER_MATCH;
        }

        // Create compound if there's any condition that isn't constant
        return new AndConditionEvaluator(subConditions);
    }

    // Try to create OR evaluator, but resolve to constant true or false in most cases
    private static ConditionEvaluator createOr(List<Condition> conditions, ResolvedPropertyBag context) {
        // Mirror of createAnd: NEVER_MATCH children cannot make an OR true, so they are dropped.
        // An empty OR, or one whose children were all NEVER_MATCH, folds to NEVER_MATCH.
        ConditionEvaluator[] subConditions =
            conditions
                .stream()
                .map(c -> create(c, context))
                .filter(ce -> ce != ConditionEvaluator.NEVER_MATCH)
                .toArray(ConditionEvaluator[]::new);

        // Never match if nothing matches
        if (subConditions.length == 0) {
            return ConditionEvaluator.NEVER_MATCH;
        }
        // Always match otherwise if any condition always matches
        if (Stream.of(subConditions).anyMatch(ce -> ce == ConditionEvaluator.ALWAYS_MATCH)) {
            return ConditionEvaluator.ALWAYS_MATCH;
        }

        // Create compound if there's any condition that isn't constant
        return new OrConditionEvaluator(subConditions);
    }

    private static ConditionEvaluator create(Condition.NegateCondition condition, ResolvedPropertyBag context) {
        // The child is built first so that a constant child gives a constant result here instead
        // of a wrapper that evaluates the child on every event.
        ConditionEvaluator subEvaluator = create(condition.condition(), context);

        // Invert if sub-evaluator is constant too
        if (subEvaluator == ConditionEvaluator.ALWAYS_MATCH) {
            return ConditionEvaluator.NEVER_MATCH;
        } else if (subEvaluator == ConditionEvaluator.NEVER_MATCH) {
            return ConditionEvaluator.ALWAYS_MATCH;
        }

        // Otherwise create compound evaluator
        return new NegateConditionEvaluator(subEvaluator);
    }

    private static ConditionEvaluator create(Condition.PropertyCondition condition, ResolvedPropertyBag context) {
        // The property may be absent from this event type's bag; a null result is passed on, and
        // the evaluation decides what an absent property means.
        ResolvedProperty property = context.findProperty(condition.property());
        ValueEvaluator valueEvaluator = create(condition.evaluation(), property);

        if (valueEvaluator == ValueEvaluator.ALWAYS_MATCH) {
            return ConditionEvaluator.ALWAYS_MATCH;
        } else if (valueEvaluator == ValueEvaluator.NEVER_MATCH) {
            return ConditionEvaluator.NEVER_MATCH;
        } else {
            // Only a non-constant value evaluator reaches here, so the property value is looked up
            // per event only when the outcome really depends on it.
            return new PropertyConditionEvaluator(condition.property(), valueEvaluator);
        }
    }

    // Try to create ValueEvaluator for a given field. It may turn out that the condition will always match or never
    // match, based on the property's data type and the condition being applied. In this case, instead of creating
    // an evaluator that always or never match, the function will return a special constant value (ALWAYS_MATCH
    // or NEVER_MATCH) that causes the caller to acknowledge its condition as being always or never relevant. If the
    // Condition to apply doesn't lead to always or never matching, then the function returns a "regular" ValueEvaluator.
    private static ValueEvaluator create(Condition.Evaluation evaluation, @Nullable ResolvedProperty property) {
        // First deal with a scenario where we don't tend to have a value anyway
        if (evaluation instanceof Condition.PropertyExists) {
            // Existence checks must run before the null check below, because an absent property is
            // exactly the case "not exists" has to treat as a match.
            return create((Condition.PropertyExists) evaluation, property);
        }

        // If the property doesn't exist, the evaluation will never match (i.e. never be relevant).
        // This is true regardless of the evaluation operator being EQUAL, NOT_EQUAL, etc.
        if (property == null) {
            // An absent property fails every comparison, including NOT_EQUAL and NOT_MATCH. So "x
            // != 5" does not match events that have no x at all.
            return ValueEvaluator.NEVER_MATCH;
        }
        PropertyType propertyType = property.type();

        if (evaluation instanceof Condition.StringPropertyComparison) {
            return create((Condition.StringPropertyComparison) evaluation, property);
        } else if (evaluation instanceof Condition.IntegerPropertyComparison) {
            return create((Condition.IntegerPropertyComparison) evaluation, property);
        } else if (evaluation instanceof Condition.FloatPropertyComparison) {
            return create((Condition.FloatPropertyComparison) evaluation, propertyType);
        } else if (evaluation instanceof Condition.RegexPropertyComparison) {
            return create((Condition.RegexPropertyComparison) evaluation, property);
        } else {
            return create((Condition.BooleanPropertyEqual) evaluation, propertyType);
        }
    }

    /**
     * Used when the property is declared for the event type; whether it holds a value is then only
     * known per event, from the value read at evaluation time.
     */
    private static final ValueEvaluator PROPERTY_EXISTS = Objects::nonNull;
    private static final ValueEvaluator PROPERTY_NOT_EXIST = Objects::isNull;

    private static ValueEvaluator create(Condition.PropertyExists evaluation, @Nullable ResolvedProperty property) {
        // We check against null and not based on the property type since the "has" evaluation ignores the type and
        // create a condition that is always true or false based only on whether the property is actually passed.
        if (property == null) {
            // An undeclared property can never carry a value, so "exists" is constant false and
            // "not exists" is constant true.
            return evaluation.exists() ? ValueEvaluator.NEVER_MATCH : ValueEvaluator.ALWAYS_MATCH;
        } else {
            return evaluation.exists() ? PROPERTY_EXISTS : PROPERTY_NOT_EXIST;
        }
    }

    private static ValueEvaluator create(Condition.StringPropertyComparison evaluation, ResolvedProperty property) {
        // A string comparison applied to a numeric, boolean or duration property never matches; no
        // conversion to text is attempted.
        switch (property.type().kind()) {
        case STRING:
            return new PropertyMatcher<String>(getStringMatcher(evaluation));
        case ENUM:
            return createEnumString(evaluation, property);
        default:
            return ValueEvaluator.NEVER_MATCH;
        }
    }

    private static Predicate<String> getStringMatcher(Condition.StringPropertyComparison evaluation) {
        String ref = evaluation.value();
        switch (evaluation.operator()) {
        case EQUAL:
            // The value read per event is guaranteed non-null here, because PropertyMatcher
            // filters null out before calling this predicate.
            return v -> v.equals(ref);
        case EQUAL_IGNORE_CASE:
            return v -> v.equalsIgnoreCase(ref);
        case NOT_EQUAL:
            return v -> !v.equals(ref);
        case NOT_EQUAL_IGNORE_CASE:
            return v -> !v.equalsIgnoreCase(ref);
        }
        throw new IllegalStateException();
    }

    private static ValueEvaluator createEnumString(Condition.StringPropertyComparison evaluation, ResolvedProperty property) {
        EnumerationType enumType = property.enumType();
        List<String> values = enumType.values();
        String ref = evaluation.value();

        switch (evaluation.operator()) {
        case EQUAL:
            return createEnumEqualString(ref, values);
        case EQUAL_IGNORE_CASE:
            return createEnumEqualIgnoreCase(ref, values);
        case NOT_EQUAL:
            return createEnumNotEqualString(ref, values);
        case NOT_EQUAL_IGNORE_CASE:
            return createEnumNotEqualIgnoreCase(ref, values);
        }
        throw new IllegalStateException();
    }

    // In general, we check equality by first finding which possible ordinal value corresponds to the
    // string parameter to condition (important to note that it's case-sensitive here, not others). If we
    // can find an ordinal for that string, then the condition is equivalent to matching that enum value exactly.
    // We find that value and embed the ordinal itself in the matcher.
    // If no possible ordinal for this string can be found, the condition either always match or never match:
    //   - If testing equality, then we must be comparing against a value the enum doesn't have, so the condition
    //     will never be true.
    //  - If _not_ testing equality, then we are dealing with a value that the enum doesn't have so the
    //    condition will always be true.
    // Creating these constant evaluators can potentially improve performances.

    private static ValueEvaluator createEnumEqualString(String ref, List<String> values) {
        // The enum is matched case-sensitively by its position in the declared value list. For
        // values [A, B, C] and ref "B", the ordinal is 1 and events match when their stored value
        // is 1.
        int ordinal = values.indexOf(ref);
        if (ordinal == -1) {
            return ValueEvaluator.NEVER_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> v == ordinal);
        }
    }

    private static ValueEvaluator createEnumNotEqualString(String ref, List<String> values) {
        int ordinal = values.indexOf(ref);
        if (ordinal == -1) {
            // A string that is not in the enum can never be the stored value, so "not equal" holds
            // for every present value.
            return ValueEvaluator.ALWAYS_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> v != ordinal);
        }
    }

    private static boolean arrayContains(int[] array, int value) {
        for (int v : array) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Several enum values can match case-insensitively, for example "a" and "A". That is why this
     * returns every matching ordinal and not a single index.
     */
    private static int[] getEnumOrdinalsMatchingIgnoreCase(String ref, List<String> values) {
        return IntStream
            .range(0, values.size())
            .filter(i -> values.get(i).equalsIgnoreCase(ref))
            .toArray();
    }

    // For case-insensitive string equality, we first check which value match the string on an ignore-case comparison.
    // If none matches, then obviously we know this condition will never be true since we're trying to find a value
    // that couldn't match anyway. Otherwise, we check in the matcher whether the enum value is one of those that
    // match the argument.

    private static ValueEvaluator createEnumEqualIgnoreCase(String ref, List<String> values) {
        int[] ordinals = getEnumOrdinalsMatchingIgnoreCase(ref, values);
        if (ordinals.length == 0) {
            return ValueEvaluator.NEVER_MATCH;
        } else if (ordinals.length == values.size()) {
            return ValueEvaluator.ALWAYS_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> arrayContains(ordinals, (int) v));
        }
    }

    private static ValueEvaluator createEnumNotEqualIgnoreCase(String ref, List<String> values) {
        int[] ordinals = getEnumOrdinalsMatchingIgnoreCase(ref, values);
        if (ordinals.length == 0) {
            return ValueEvaluator.ALWAYS_MATCH;
        } else if (ordinals.length == values.size()) {
            return ValueEvaluator.NEVER_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> !arrayContains(ordinals, (int) v));
        }
    }

    private static ValueEvaluator create(Condition.RegexPropertyComparison evaluation, ResolvedProperty property) {
        switch (property.type().kind()) {
        case STRING:
            return new PropertyMatcher<String>(getRegexMatcher(evaluation));
        case ENUM:
            return createEnumRegex(evaluation, property);
        default:
            return ValueEvaluator.NEVER_MATCH;
        }
    }

    private static Predicate<String> getRegexMatcher(Condition.RegexPropertyComparison evaluation) {
        Pattern ref = evaluation.value();
        switch (evaluation.operator()) {
        case MATCH:
            // matches() requires the whole value to match the pattern, not just a substring of it.
            return v -> ref.matcher(v).matches();
        case NOT_MATCH:
            return v -> !ref.matcher(v).matches();
        }
        throw new IllegalStateException();
    }

    private static ValueEvaluator createEnumRegex(Condition.RegexPropertyComparison evaluation, ResolvedProperty property) {
        EnumerationType enumType = property.enumType();
        List<String> values = enumType.values();
        Pattern ref = evaluation.value();

        switch (evaluation.operator()) {
        case MATCH:
            return createEnumMatchRegex(ref, values);
        case NOT_MATCH:
            return createEnumNotMatchRegex(ref, values);
        }
        throw new IllegalStateException();
    }

    // For regex matching on enums, we first check which value match the pattern.
    // If none matches, then obviously we know this condition will never be true
    // since we're trying to find a value that couldn't match anyway.
    // Otherwise, we check in the matcher whether the enum value is one of those that match the pattern.

    private static int[] getEnumOrdinalsMatchingRegex(Pattern ref, List<String> values) {
        return IntStream
            .range(0, values.size())
            .filter(i -> ref.matcher(values.get(i)).matches())
            .toArray();
    }

    private static ValueEvaluator createEnumMatchRegex(Pattern ref, List<String> values) {
        // The pattern is tested once against each declared enum value when the evaluator is built,
        // not once per event. Events then only need a lookup in the ordinal array.
        int[] ordinals = getEnumOrdinalsMatchingRegex(ref, values);
        if (ordinals.length == 0) {
            return ValueEvaluator.NEVER_MATCH;
        } else if (ordinals.length == values.size()) {
            return ValueEvaluator.ALWAYS_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> arrayContains(ordinals, (int) v));
        }
    }

    private static ValueEvaluator createEnumNotMatchRegex(Pattern ref, List<String> values) {
        int[] ordinals = getEnumOrdinalsMatchingRegex(ref, values);
        if (ordinals.length == 0) {
            return ValueEvaluator.ALWAYS_MATCH;
        } else if (ordinals.length == values.size()) {
            return ValueEvaluator.NEVER_MATCH;
        } else {
            return new EnumPropertyMatcher(v -> !arrayContains(ordinals, (int) v));
        }
    }

    private static ValueEvaluator create(Condition.IntegerPropertyComparison evaluation, ResolvedProperty property) {
        switch (property.type().kind()) {
        case ENUM:
            return createEnumInteger(evaluation, property);
        case INTEGER:
            return new IntegerPropertyMatcher(getIntegerMatcher(evaluation));
        case DURATION:
            // Durations are compared as a whole number of milliseconds against the integer
            // reference, so a duration of 1.5 s compares as 1500.
            return new DurationPropertyLongMatcher(getIntegerMatcher(evaluation));
        default:
            return ValueEvaluator.NEVER_MATCH;
        }
    }

    private static ValueEvaluator createEnumInteger(Condition.IntegerPropertyComparison evaluation, ResolvedProperty property) {
        // Enum values are ordinals in [0, size-1], and the range checks below fold comparisons
        // that fall outside that range. For example, with size 3, "> 2" can never match and "< 3"
        // always matches.
        int size = property.enumType().values().size();
        long value = evaluation.value();
        switch (evaluation.operator()) {
        case EQUAL:
            if (value < 0 || value >= size) {
                return ValueEvaluator.NEVER_MATCH;
            }
            break;
        case NOT_EQUAL:
            if (value < 0 || value >= size) {
                return ValueEvaluator.ALWAYS_MATCH;
            }
            break;
        case GREATER_THAN:
            if (value < 0) {
                return ValueEvaluator.ALWAYS_MATCH;
            }
            // The largest ordinal is size-1, so "> value" with value >= size-1 has no ordinal
            // above it.
            if (value >= size - 1) {
                return ValueEvaluator.NEVER_MATCH;
            }
            break;
        case GREATER_THAN_OR_EQUAL:
            // Every ordinal is >= 0, so ">= value" with value <= 0 always holds.
            if (value <= 0) {
                return ValueEvaluator.ALWAYS_MATCH;
            }
            if (value >= size) {
                return ValueEvaluator.NEVER_MATCH;
            }
            break;
        case LESS_THAN:
            if (value <= 0) {
                return ValueEvaluator.NEVER_MATCH;
            }
            if (value >= size) {
                return ValueEvaluator.ALWAYS_MATCH;
            }
            break;
        case LESS_THAN_OR_EQUAL:
            if (value < 0) {
                return ValueEvaluator.NEVER_MATCH;
            }
            if (value >= size - 1) {
                return ValueEvaluator.ALWAYS_MATCH;
            }
            break;
        default:
            throw new IllegalStateException();
        }
        // A reference inside the ordinal range gets a real comparison on the stored ordinal.
        return new EnumPropertyMatcher(getIntegerMatcher(evaluation));
    }

    private static IntegerMatcher getIntegerMatcher(Condition.IntegerPropertyComparison evaluation) {
        long ref = evaluation.value();
        switch (evaluation.operator()) {
        case EQUAL:
            return v -> v == ref;
        case NOT_EQUAL:
            return v -> v != ref;
        case GREATER_THAN:
            return v -> v > ref;
        case GREATER_THAN_OR_EQUAL:
            return v -> v >= ref;
        case LESS_THAN:
            return v -> v < ref;
        case LESS_THAN_OR_EQUAL:
            return v -> v <= ref;
        }
        throw new IllegalStateException();
    }

    private static ValueEvaluator create(Condition.FloatPropertyComparison evaluation, PropertyType propertyType) {
        switch (propertyType.kind()) {
        // Integer properties can be compared against a float reference; their value is widened to
        // a double before comparing.
        case INTEGER:
        case FLOAT:
            return new FloatPropertyMatcher(getFloatMatcher(evaluation));
        case DURATION:
            return new DurationPropertyDoubleMatcher(getFloatMatcher(evaluation));
        default:
            return ValueEvaluator.NEVER_MATCH;
        }
    }

    private static FloatMatcher getFloatMatcher(Condition.FloatPropertyComparison evaluation) {
        double ref = evaluation.value();
        double delta = evaluation.delta();
        switch (evaluation.operator()) {
        case EQUAL:
            // Equality uses the absolute tolerance delta. With ref 1.0 and delta 0.01, a value of
            // 1.005 is equal; the ordering operators ignore delta.
            return v -> Math.abs(ref - v) <= delta;
        case NOT_EQUAL:
            return v -> Math.abs(ref - v) > delta;
        case GREATER_THAN:
            return v -> v > ref;
        case GREATER_THAN_OR_EQUAL:
            return v -> v >= ref;
        case LESS_THAN:
            return v -> v < ref;
        case LESS_THAN_OR_EQUAL:
            return v -> v <= ref;
        }
        throw new IllegalStateException();
    }

    private static ValueEvaluator create(Condition.BooleanPropertyEqual evaluation, PropertyType propertyType) {
        // A boolean comparison against a property of any other type never matches.
        if (propertyType.kind() != PropertyType.Kind.BOOLEAN) {
            return ValueEvaluator.NEVER_MATCH;
        }
        return new BooleanEqualMatcher(evaluation.value());
    }

    // Internal definition for condition evaluation that take into account whether the actual value is null or not
    // The function passed by the outer-most condition would still need a null check so this brings no benefit in
    // terms of null safety but makes everything a lot more readable.
    private interface ValueEvaluator {

        // Constant evaluators for trivial cases
        ValueEvaluator ALWAYS_MATCH = v -> true;
        ValueEvaluator NEVER_MATCH = v -> false;

        /**
         * Receives the raw property value, which is null when the event does not carry that
         * property.
         */
        boolean matches(@Nullable Object value);
    }

    @AllArgsConstructor
    private static class AndConditionEvaluator implements ConditionEvaluator {

        private final ConditionEvaluator[] evaluators;

        @Override
        public boolean matches(ILogProperties properties) {
            for (ConditionEvaluator e : evaluators) {
                if (!e.matches(properties)) {
                    return false;
                }
            }
            return true;
        }
    }

    @AllArgsConstructor
    private static class OrConditionEvaluator implements ConditionEvaluator {

        private final ConditionEvaluator[] evaluators;

        @Override
        public boolean matches(ILogProperties properties) {
            for (ConditionEvaluator e : evaluators) {
                if (e.matches(properties)) {
                    return true;
                }
            }
            return false;
        }
    }

    @AllArgsConstructor
    private static class NegateConditionEvaluator implements ConditionEvaluator {

        private final ConditionEvaluator evaluator;

        @Override
        public boolean matches(ILogProperties properties) {
            return !evaluator.matches(properties);
        }
    }

    @AllArgsConstructor
    private static class PropertyConditionEvaluator implements ConditionEvaluator {

        private final String property;
        private final ValueEvaluator evaluator;

        @Override
        public boolean matches(ILogProperties properties) {
            @Nullable Object value = properties.getValue(property);
            return evaluator.matches(value);
        }
    }

    //  NOTE: in all the generic property matchers, the null cast is OK because we don't actually cast it away, but
    //        only treat it as an object when called the "inner" predicate. The compiler "complains" that it is a
    //        cast from Object to (Non Null) T, but this is safe, since it will be used as a @Nullable T actually.

    @AllArgsConstructor
    @SuppressWarnings({ "unchecked", "null", "cast.unsafe"})
    private static class PropertyMatcher<T> implements ValueEvaluator {

        private final Predicate<T> matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            // A null value never matches, so the inner predicate only ever sees non-null values.
            return (value != null) && matcher.test((T) value);
        }
    }

    // Integer matcher encapsulate a specific numeric operation in a method taking an object. The call first ensures
    // that the value is not null and not of a different type then the one expected, then forward the actual integer
    // value to the delegate matcher. It must be possible to get the value as a 'long' type, but that may be implicit.
    private interface IntegerMatcher {
        boolean matches(long value);
    }

    @AllArgsConstructor
    private static class IntegerPropertyMatcher implements ValueEvaluator {

        private final IntegerMatcher matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            // Assumes the stored value is a Number. Any integral type works, because it is widened
            // to a long here.
            return (value != null) && matcher.matches(((Number) value).longValue());
        }
    }

    @AllArgsConstructor
    private static class EnumPropertyMatcher implements ValueEvaluator {

        // NOTE: for now we always store enums as integers.
        // If we implement string representation for enum in storage, we may need to support a different matcher type
        // that extract a string from the property.

        private final IntegerMatcher matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            // The stored enum value is unboxed as an Integer here, so another Number type would
            // throw a ClassCastException.
            return (value != null) && matcher.matches((int) value);
        }
    }

    @AllArgsConstructor
    private static class DurationPropertyLongMatcher implements ValueEvaluator {

        private final IntegerMatcher matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            return (value != null) && matcher.matches(((Duration) value).toMillis());
        }
    }

    // See comments for IntegerMatcher to understand that a FloatMatcher also imply range checking on double values.
    private interface FloatMatcher {
        boolean matches(double value);
    }

    @AllArgsConstructor
    private static class FloatPropertyMatcher implements ValueEvaluator {

        private final FloatMatcher matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            return (value != null) && matcher.matches(((Number) value).doubleValue());
        }
    }

    @AllArgsConstructor
    private static class DurationPropertyDoubleMatcher implements ValueEvaluator {

        private final FloatMatcher matcher;

        @Override
        public boolean matches(@Nullable Object value) {
            if (value == null) {
                return false;
            }
            Duration d = (Duration) value;
            // Seconds plus the nanosecond part gives fractional seconds. For example, 2 s and
            // 500,000,000 ns becomes 2.5, so float comparisons on durations use seconds, unlike
            // the milliseconds used by the integer path.
            return matcher.matches(d.getSeconds() + d.getNano() * 1e-9);
        }
    }

    @AllArgsConstructor
    private static class BooleanEqualMatcher implements ValueEvaluator {

        private final boolean value;

        @Override
        public boolean matches(@Nullable Object value) {
            // Unboxes the stored value as a Boolean and compares it with the expected value
            // captured at build time.
            return (value != null) && (((boolean) value) == this.value);
        }
    }
}
