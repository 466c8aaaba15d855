/*
 * Builds and looks up the aggregations that turn raw measurement values into stat values, either
 * basic ones held in one registry keyed by id or compound ones made of several parts. fromId is
 * the entry point: it fills the registry on first use, resolves ids starting with a colon by
 * splitting them and resolving each part recursively, and falls back to enum aggregations whose
 * size follows a text prefix. The regular aggregation classes hold two suppliers, one giving
 * aggregators over data and one over stat values, and hand out a fresh aggregator from them on
 * every create call, wrapping whichever supplier does not already produce nullable results.
 * CompoundAggregation sorts its parts by id and fans each create call out to every part, so its
 * id, equality and result layout do not depend on the order the parts were given in.
 */
package com.hcl.onetest.results.stats.aggregation;

import com.hcl.onetest.results.stats.aggregation.internal.ValueAggregationUtil;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LastValue;
import com.hcl.onetest.results.stats.time.Range;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import lombok.experimental.UtilityClass;

/**
 * Define the different basic and compound aggregations to be used for live and historical aggregators
 */
@UtilityClass
class Aggregations {
    /**
     * Create an aggregation for a last/lastValueAggregator pair
     *
     * @param type      the {@link MeasurementType type of the measurement}
     * @param valueType the {@link StatValueType type of the resulting stat value}
     *
     * @param <V> the type of the {@link Value}
     *
     * @return the {@link Aggregation} corresponding to the last/lastValueAggregator pair parameters
     */
    @SuppressWarnings({ "SameParameterValue" })
    static <V extends Value> TypedAggregation<V, LastValue<V>> lastValueAggregation(
            MeasurementType type,
            StatValueType valueType) {

        // Both suppliers already yield null-producing aggregators, so the 11 variant hands them
        // out unwrapped; the id is inherited and comes from valueType.
        return new RegularAggregation11<V, LastValue<V>>(
                type,
                Value::lastValueAggregator,
                LastValue::lastValueAggregator,
                valueType);
    }

    /**
     * Create an aggregation for a count/countAggregator pair
     *
     * @param type      the {@link MeasurementType type of the measurement}
     * @param prefix    prefix for id
     *
     * @param <V> the (phantom) type of the value needing to be aggregated having no influence on the behaviour
     *
     * @return the {@link Aggregation} corresponding to the count/countAggregator pair parameters
     */
    static <V extends Value> TypedAggregation<V, CountValue> countAggregation(
            MeasurementType type,
            char prefix) {

        // A char plus a String is string concatenation, so a prefix character p gives the id
        // "pcount"; it is computed once here and captured by the anonymous subclass. Without the
        // override every count aggregation would share the id of StatValueType.COUNT.
        final String id = prefix + "count";
        return new RegularAggregation11<V, CountValue>(
                type,
                Value::tickAggregator,
                CountValue::countAggregator,
                StatValueType.COUNT) {
            // Gives aggregations built with different prefixes distinct registry keys and distinct
            // equality, since BaseAggregation compares and hashes by id.
            @Override
            public String id() {
                return id;
            }
        };
    }

    /**
     * Registry of basic aggregations keyed by id, null until init runs; volatile so that a thread
     * reading it outside the lock sees the map fully written by the thread that published it.
     */
    private static volatile Map<String, TypedAggregation> basicAggregationMap;

    /**
     * Double-checked lazy initialisation: the first check skips the lock once the map exists, and
     * the second, under the class lock, stops two threads that both saw null from building it
     * twice. It runs on the first call to fromId or basicAggregations.
     */
    private static void init() {
        if (basicAggregationMap != null)
            return;
        synchronized (Aggregations.class) {
            if (basicAggregationMap != null)
                return;
            List<TypedAggregation<?, ?>> basicAggregations = Arrays.asList(
                    // Last
                    Aggregation.LONG_LAST,
                    Aggregation.DOUBLE_LAST,
                    Aggregation.BOOLEAN_LAST,
                    Aggregation.TEXT_LAST,
                    // Tick count
                    Aggregation.TICK_COUNT,
                    // count
                    Aggregation.LONG_COUNT,
                    Aggregation.DOUBLE_COUNT,
                    Aggregation.BOOLEAN_COUNT,
                    Aggregation.TEXT_COUNT,
                    // Min
                    Aggregation.LONG_MIN,
                    Aggregation.DOUBLE_MIN,
                    // Max
                    Aggregation.LONG_MAX,
                    Aggregation.DOUBLE_MAX,
                    // Sum
                    Aggregation.LONG_SUM,
                    Aggregation.DOUBLE_SUM,
                    // Extent
                    Aggregation.LONG_EXTENT,
                    Aggregation.DOUBLE_EXTENT,
                    // Average
                    Aggregation.LONG_AVERAGE,
                    Aggregation.DOUBLE_AVERAGE,
                    // Average of Extent
                    Aggregation.LONG_AVERAGE_EXTENT,
                    Aggregation.DOUBLE_AVERAGE_EXTENT,
                    // Stddev
                    Aggregation.LONG_STDDEV,
                    Aggregation.DOUBLE_STDDEV,
                    Aggregation.LONG_STDDEV_EXTENT,
                    Aggregation.DOUBLE_STDDEV_EXTENT,
                    // Range
                    Aggregation.LONG_RANGE,
                    Aggregation.DOUBLE_RANGE,

                    // Centiles
                    Aggregation.LONG_COUNT_CENTILES,
                    Aggregation.DOUBLE_COUNT_CENTILES,
                    Aggregation.LONG_AVERAGE_CENTILES,
                    Aggregation.DOUBLE_AVERAGE_CENTILES,
                    Aggregation.LONG_AVERAGE_EXTENT_CENTILES,
                    Aggregation.DOUBLE_AVERAGE_EXTENT_CENTILES,
                    Aggregation.LONG_STDDEV_CENTILES,
                    Aggregation.DOUBLE_STDDEV_CENTILES,
                    Aggregation.LONG_STDDEV_EXTENT_CENTILES,
                    Aggregation.DOUBLE_STDDEV_EXTENT_CENTILES,
                    Aggregation.TEXT_CONCAT,
                    Aggregation.BOOLEAN_DISTRIBUTION);

            // The map is fully filled before being published through the field, so readers
            // passing the unsynchronized check never see a partial map.
            Map<String, TypedAggregation> map = new HashMap<>(basicAggregations.size());
            // Keyed by each aggregation's own id; if two entries shared an id, the later one in
            // the list would replace the earlier.
            basicAggregations.forEach(a -> map.put(a.id(), a));
            basicAggregationMap = map;
        }
    }

    /**
     * Convert an aggregation id to it's corresponding {@link Aggregation}
     *
     * @param id ID of the aggregation to retrieve
     *
     * @return The {@link Aggregation} corresponding to the id
     */
    static TypedAggregation fromId(String id) {
        // init must run before any map access, since the map stays null until then; a null id
        // fails at startsWith with a NullPointerException.
        init();
        // A leading colon marks a compound id, the format CompoundAggregation.id() produces.
        if (id.startsWith(":"))
            return new CompoundAggregation(parseCompoundId(id));
        else {
            // The registry is checked before the enum prefixes, so a registered id that happens to
            // start with one of them still resolves to the registered aggregation.
            TypedAggregation ret = basicAggregationMap.get(id);
            // The number after each enum prefix is the enumeration size: "elast4" strips five
            // characters and parses 4, "ecount4" strips six. A suffix that is not an integer
            // throws NumberFormatException from getEnumType rather than the
            // IllegalArgumentException below.
            if (ret != null)
                return ret;
            else if (id.startsWith("elast"))
                return Aggregation.enumLast(getEnumType(id, 5));
            else if (id.startsWith("ecount"))
                return Aggregation.enumCount(getEnumType(id, 6));
            else if (id.startsWith("edist"))
                return Aggregation.enumDistribution(getEnumType(id, 5));
        }

        // Reached only when the id is not compound, not registered and has none of the enum
        // prefixes.
        throw new IllegalArgumentException(MessageFormat.format("Unknown aggregation type {0}", id));
    }

    /**
     * Splits the id after its leading colon at each further colon and resolves every segment
     * through fromId; for ":a:b" the loop takes "a" (start 1, next colon at 2), moves start to 3,
     * finds no further colon, and the tail adds "b". Segments never contain a colon, so none is
     * itself parsed as compound, and any segment fromId cannot resolve makes the whole id fail.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static TypedAggregation[] parseCompoundId(String id) {
        int start = 1;
        int next = id.indexOf(':', start);
        List<TypedAggregation<?, ?>> aggrs = new ArrayList<>();
        while (next != -1) {
            aggrs.add(Aggregations.fromId(id.substring(start, next)));
            start = next + 1;
            next = id.indexOf(':', start);
        }
        aggrs.add(Aggregations.fromId(id.substring(start)));
        return aggrs.toArray(new TypedAggregation[0]);
    }

    /**
     * prefixLength is the length of the text prefix fromId already matched, so the substring holds
     * only the size digits.
     */
    private static MeasurementType.EnumMeasurementType getEnumType(String id, int prefixLength) {
        int size = Integer.parseInt(id.substring(prefixLength));
        return MeasurementType.enumeration(size);
    }

    /**
     * Ensures the registry exists, then returns the map's values view, whose iteration order
     * follows the HashMap and not the order of the list in init.
     */
    static Collection<TypedAggregation> basicAggregations() {
        init();
        return basicAggregationMap.values();
    }

    /**
     * Holds the measurement and stat value types shared by the regular aggregations; identity is
     * by id, which defaults to the stat value type's id, so two instances of the same class with
     * the same id are equal and hash alike.
     */
    protected static abstract class BaseAggregation<D extends Value, S extends StatValue>
            implements TypedAggregation<D, S> {
        private final MeasurementType measurementType;
        private final StatValueType statValueType;
        /**
         * Not set by this class; AbstractRegularAggregation assigns it in its constructor.
         */
        protected S defaultPacedStatValue;

        public BaseAggregation(MeasurementType measurementType, StatValueType statValueType) {
            this.measurementType = measurementType;
            this.statValueType = statValueType;
        }

        @Override
        public MeasurementType measurementType() {
            return measurementType;
        }

        @Override
        public StatValueType statValueType() {
            return statValueType;
        }

        @Override
        public S getDefaultPacedStatValue() {
            return defaultPacedStatValue;
        }

        @Override
        public String id() {
            return statValueType.id();
        }

        /**
         * Regular aggregations report false; CompoundAggregation reports true only if one of its
         * parts does.
         */
        @Override
        public boolean isNullSensitivePacedAggregation() {
            return false;
        }

        @Override
        public String toString() {
            return id();
        }

        @Override
        public int hashCode() {
            return id().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Requires the exact same runtime class, so an anonymous count subclass never equals a
            // plain RegularAggregation11 even with a matching id.
            if ((obj == null) || (obj.getClass() != this.getClass()))
                return false;
            else {
                var other = (BaseAggregation) obj;
                return other.id().equals(id());
            }
        }
    }

    /**
     * DS and SS record whether each supplier already produces nullable results, which the
     * subclasses use to decide which supplier needs wrapping in their raw-stat create methods.
     */
    protected static abstract class AbstractRegularAggregation<D extends Value, S extends StatValue, DS extends IValueAggregator<D, S>, SS extends IValueAggregator<S, S>>
            extends BaseAggregation<D, S> {
        protected final Supplier<DS> dataAggregator;
        protected final Supplier<SS> statAggregator;

        /**
         * Create a new Aggregation from the data and stat aggregators
         *
         * @param measurementType type of base measurement for this aggregation
         * @param dataAggregator  function/constructor of aggregator used to aggregate base measurement data
         * @param statAggregator  function/constructor of aggregator used to aggregate partial stat values
         * @param statValueType   type of the stat value produced by this aggregation
         */
        protected AbstractRegularAggregation(
                MeasurementType measurementType,
                Supplier<DS> dataAggregator,
                Supplier<SS> statAggregator,
                StatValueType statValueType) {
            super(measurementType, statValueType);
            this.dataAggregator = dataAggregator;
            this.statAggregator = statAggregator;
            // The default paced value is the result of a fresh paced-to-paced aggregator with
            // nothing added; it must follow the assignment of statAggregator, which it calls, or
            // the constructor would throw a NullPointerException.
            this.defaultPacedStatValue = this.createPacedStatToPacedStatAggregator().getResult();
        }

        @Override
        public IValueAggregator<D, S> createDataToPacedStatAggregator(Range timeRange) {
            // Each call takes a new aggregator from the supplier, so callers never share
            // aggregation state; timeRange is not used by regular aggregations.
            return dataAggregator.get();
        }

        @Override
        public IValueAggregator<S, S> createRawStatToPacedStatAggregator(Range timeRange) {
            return statAggregator.get();
        }

        @Override
        public IValueAggregatorNullAccepting<S, S> createPacedStatToPacedStatAggregator() {
            // Wraps a fresh stat aggregator so that nulls can be added to it, as the
            // null-accepting return type allows.
            return ValueAggregationUtil.nullAcceptingAggregator(statAggregator.get());
        }

        @Override
        public IValueAggregator<S, S> createCompositePacedStatAggregator() {
            return statAggregator.get();
        }

    }

    protected static class RegularAggregation00<D extends Value, S extends StatValue>
            extends AbstractRegularAggregation<D, S, IValueAggregator<D, S>, IValueAggregator<S, S>> {
        protected RegularAggregation00(
                MeasurementType measurementType,
                Supplier<IValueAggregator<D, S>> dataAggregator,
                Supplier<IValueAggregator<S, S>> statAggregator,
                StatValueType statValueType) {
            super(measurementType, dataAggregator, statAggregator, statValueType);
        }

        @Override
        public IValueAggregatorNullProducing<D, S> createDataToRawStatAggregator() {
            // The data supplier yields plain aggregators here, so ValueAggregationUtil wraps the
            // supplier itself to get a null-producing aggregator; the stat side below is wrapped
            // the same way.
            return ValueAggregationUtil.nullProducingAggregator(dataAggregator);
        }

        @Override
        public IValueAggregatorNullProducing<S, S> createRawStatToRawStatAggregator() {
            return ValueAggregationUtil.nullProducingAggregator(statAggregator);
        }
    }

    protected static class RegularAggregation10<D extends Value, S extends StatValue>
            extends AbstractRegularAggregation<D, S, IValueAggregatorNullProducing<D, S>, IValueAggregator<S, S>> {
        protected RegularAggregation10(
                MeasurementType measurementType,
                Supplier<IValueAggregatorNullProducing<D, S>> dataAggregator,
                Supplier<IValueAggregator<S, S>> statAggregator,
                StatValueType statValueType) {
            super(measurementType, dataAggregator, statAggregator, statValueType);
        }

        @Override
        public IValueAggregatorNullProducing<D, S> createDataToRawStatAggregator() {
            // The data supplier already yields null-producing aggregators and is used directly;
            // only the stat supplier is wrapped.
            return dataAggregator.get();
        }

        @Override
        public IValueAggregatorNullProducing<S, S> createRawStatToRawStatAggregator() {
            return ValueAggregationUtil.nullProducingAggregator(statAggregator);
        }
    }

    protected static class RegularAggregation01<D extends Value, S extends StatValue>
            extends AbstractRegularAggregation<D, S, IValueAggregator<D, S>, IValueAggregatorNullProducing<S, S>> {
        protected RegularAggregation01(
                MeasurementType measurementType,
                Supplier<IValueAggregator<D, S>> dataAggregator,
                Supplier<IValueAggregatorNullProducing<S, S>> statAggregator,
                StatValueType statValueType) {
            super(measurementType, dataAggregator, statAggregator, statValueType);
        }

        @Override
        public IValueAggregatorNullProducing<D, S> createDataToRawStatAggregator() {
            return ValueAggregationUtil.nullProducingAggregator(dataAggregator);
        }

        @Override
        public IValueAggregatorNullProducing<S, S> createRawStatToRawStatAggregator() {
            // Mirror of RegularAggregation10: the stat supplier is used directly and the data
            // supplier is wrapped.
            return statAggregator.get();
        }
    }

    protected static class RegularAggregation11<D extends Value, S extends StatValue>
            extends AbstractRegularAggregation<D, S, IValueAggregatorNullProducing<D, S>, IValueAggregatorNullProducing<S, S>> {
        protected RegularAggregation11(
                MeasurementType measurementType,
                Supplier<IValueAggregatorNullProducing<D, S>> dataAggregator,
                Supplier<IValueAggregatorNullProducing<S, S>> statAggregator,
                StatValueType statValueType) {
            super(measurementType, dataAggregator, statAggregator, statValueType);
        }

        @Override
        public IValueAggregatorNullProducing<D, S> createDataToRawStatAggregator() {
            return dataAggregator.get();
        }

        @Override
        public IValueAggregatorNullProducing<S, S> createRawStatToRawStatAggregator() {
            return statAggregator.get();
        }
    }

    /**
     * Combines several aggregations over the same value type into one whose stat value is a
     * CompoundValue; each create method builds one child aggregator per part and combines them
     * with the matching compound aggregator.
     */
    static final class CompoundAggregation<V extends Value> implements TypedAggregation<V, CompoundValue> {
        @SuppressWarnings("java:S1700") // Not a bug: we are not implementing function but composing: naming is meaningful there
        private final TypedAggregation<V, ?>[] aggregations;

        private final StatValueType statValueType;

        private final CompoundValue defaultPacedStatValue;

        public CompoundAggregation(TypedAggregation<V, ?>[] aggregations) {
            super();
            this.aggregations = Arrays.copyOf(aggregations, aggregations.length);
            // Sorting the copy by id makes parts given in any order produce the same id, stat
            // value type and equality, e.g. parts with ids "b" then "a" both give ":a:b"; the
            // caller's array is left in its own order.
            Arrays.sort(this.aggregations, (a, b) -> a.id().compareTo(b.id()));
            // Built from the sorted parts, so the component types line up with the order in which
            // compose creates child aggregators.
            this.statValueType = StatValueType.compound(Stream.of(this.aggregations)
                    .map(Aggregation::statValueType)
                    .toArray(StatValueType[]::new));
            // Must come after the sort, since the composite aggregator is composed from the sorted
            // parts; its result with nothing added becomes the default.
            this.defaultPacedStatValue = this.createCompositePacedStatAggregator().getResult();
        }

        @Override
        public String id() {
            // Prefixes each part's id with a colon, the format parseCompoundId splits, so
            // fromId(id()) rebuilds an equal compound provided every part id is itself resolvable
            // by fromId.
            StringBuilder id = new StringBuilder();
            for (TypedAggregation<V, ?> a : aggregations)
                id.append(':').append(a.id());
            return id.toString();
        }

        @Override
        public MeasurementType measurementType() {
            // Taken from the first part after sorting; this needs at least one part.
            return aggregations[0].measurementType();
        }

        /**
         * Calls the given create method on every part in sorted order and collects the results, so
         * child aggregator i always belongs to part i.
         */
        private <T extends IValueAggregator<?, ?>> List<T> compose(
                Function<TypedAggregation<V, ?>, ? extends T> method) {
            List<T> aggs = new ArrayList<>(aggregations.length);
            for (TypedAggregation<V, ?> a : aggregations)
                aggs.add(method.apply(a));
            return aggs;
        }

        @Override
        public IValueAggregatorNullProducing<V, CompoundValue> createDataToRawStatAggregator() {
            // A supplier is passed rather than a built aggregator, so each compound aggregator
            // obtained from it gets its own fresh child aggregators from compose.
            return ValueAggregationUtil.nullProducingAggregator(
                    () -> Value.compoundAggregator(
                            compose(TypedAggregation::createDataToRawStatAggregator)));
        }

        @Override
        public IValueAggregatorNullProducing<CompoundValue, CompoundValue> createRawStatToRawStatAggregator() {
            return CompoundValue.compoundAggregatorNullProducing(
                    compose(TypedAggregation::createRawStatToRawStatAggregator));
        }

        @Override
        public IValueAggregator<V, CompoundValue> createDataToPacedStatAggregator(Range timeRange) {
            return Value.compoundAggregator(
                    compose(a -> a.createDataToPacedStatAggregator(timeRange)));
        }

        @Override
        public IValueAggregator<CompoundValue, CompoundValue> createRawStatToPacedStatAggregator(Range timeRange) {
            return CompoundValue.compoundAggregator(
                    compose(a -> a.createRawStatToPacedStatAggregator(timeRange)));
        }

        @Override
        public IValueAggregatorNullAccepting<CompoundValue, CompoundValue> createPacedStatToPacedStatAggregator() {
            return CompoundValue.compoundAggregatorNullAccepting(
                    compose(TypedAggregation::createPacedStatToPacedStatAggregator));
        }

        @Override
        public IValueAggregator<CompoundValue, CompoundValue> createCompositePacedStatAggregator() {
            List<IValueAggregator<?, ?>> compose = compose(TypedAggregation::createCompositePacedStatAggregator);
            return CompoundValue.compoundAggregator(compose);
        }

        @Override
        public boolean isNullSensitivePacedAggregation() {
            // True as soon as one part is null-sensitive; a compound made only of regular
            // aggregations reports false.
            for (TypedAggregation<V, ?> a : aggregations)
                if (a.isNullSensitivePacedAggregation())
                    return true;
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the sorted parts, matching equals, which compares them element by element;
            // because both arrays are sorted, the order the parts were passed in affects neither.
            return Arrays.hashCode(aggregations);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof CompoundAggregation))
                return false;

            var other = (CompoundAggregation<?>) obj;
            return Arrays.equals(this.aggregations, other.aggregations);
        }

        @Override
        public String toString() {
            return id();
        }

        @Override
        public StatValueType statValueType() {
            return statValueType;
        }

        @Override
        public CompoundValue getDefaultPacedStatValue() {
            return defaultPacedStatValue;
        }
    }
}
