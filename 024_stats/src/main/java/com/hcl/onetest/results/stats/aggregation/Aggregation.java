/*
 * Catalogues the available aggregations as constants and factory methods, each built from a
 * measurement type, two supplier functions and a StatValueType. In each regular aggregation the
 * first supplier builds an aggregator from the measurement's value class and the second builds the
 * matching aggregator from the produced stat value class. Composite statistics are expressed by
 * nesting: averages and standard deviations wrap a sum or extent aggregator, and centiles wrap a
 * count, average or standard deviation aggregator. Enum measurements get no constants; their
 * aggregations are made per call with an ID embedding the enum size, and compound merges several
 * aggregations on one measurement type.
 */
package com.hcl.onetest.results.stats.aggregation;

import com.hcl.onetest.results.stats.aggregation.value.BooleanValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.TextValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.ConcatenatedTextValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleCentilesValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleSumValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LastValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongCentilesValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongSumValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.SetDistributionValue;

/**
 * An aggregation is a compilation operation that transforms a list of {@link Value Values} from samples to one
 * aggregated value.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface Aggregation {
    /**
     * @return ID string used to import/export this instance to compact string for storage/communication.
     */
    String id();

    /**
     * @return The measurement type this aggregation works on.
     */
    MeasurementType measurementType();

    /**
     * @return The statistical value type this aggregation produces
     */
    StatValueType statValueType();

    /**
     * Parser for {@link Aggregation} IDs
     *
     * @param id ID string
     *
     * @return An instance with that ID.
     */
    static Aggregation fromId(String id) {
        // Turning an ID string into an instance is left entirely to Aggregations, so the IDs
        // accepted here, and the result for an unknown one, are whatever that class decides.
        return Aggregations.fromId(id);
    }

    //Last
    TypedAggregation<LongValue, LastValue<LongValue>> LONG_LAST =
        Aggregations.lastValueAggregation(MeasurementType.INTEGER, StatValueType.LONG_LAST);
    // The four last-value constants differ only in measurement type and stat value type;
    // Aggregations.lastValueAggregation supplies the rest, so DOUBLE_LAST behaves like LONG_LAST
    // above, for float measurements.
    TypedAggregation<DoubleValue, LastValue<DoubleValue>> DOUBLE_LAST =
        Aggregations.lastValueAggregation(MeasurementType.FLOAT, StatValueType.DOUBLE_LAST);
    TypedAggregation<TextValue, LastValue<TextValue>> TEXT_LAST =
        Aggregations.lastValueAggregation(MeasurementType.STRING, StatValueType.TEXT_LAST);
    TypedAggregation<BooleanValue, LastValue<BooleanValue>> BOOLEAN_LAST =
        Aggregations.lastValueAggregation(MeasurementType.BOOLEAN, StatValueType.BOOLEAN_LAST);

    /**
     * Copy of the last measurement.
     *
     * @param measurementType Enum measurement type
     * @return Last value aggregation corresponding to the argument measurement type.
     */
    static TypedAggregation<PositiveIntegerValue, LastValue<PositiveIntegerValue>> enumLast(
        MeasurementType.EnumMeasurementType measurementType) {
        // The ID is the prefix followed by the enum size, so an enum of 5 values yields "elast5";
        // two enum types of the same size therefore produce the same ID.
        String id = "elast" + measurementType.enumSize();
        // Each call builds a new anonymous RegularAggregation11 whose only change is id(), which
        // returns the size-specific string captured above; the stat value type is the fixed
        // ENUM_LAST whatever the enum size.
        return new Aggregations.RegularAggregation11<>(measurementType,
            Value::lastValueAggregator,
            LastValue::lastValueAggregator,
            StatValueType.ENUM_LAST) {
            @Override
            public String id() {
                // Returns the string built before the instance was created, so every call on one
                // instance gives the same ID.
                return id;
            }
        };
    }

    //Count
    TypedAggregation<Value, CountValue> TICK_COUNT = Aggregations.countAggregation(MeasurementType.TICK, 'k');
    // Each count constant comes from Aggregations.countAggregation given a measurement type and a
    // one-character code, with 'k', 'l', 'd', 't' and 'b' given to the tick, integer, float,
    // string and boolean types respectively, each type getting its own character.
    TypedAggregation<LongValue, CountValue> LONG_COUNT =
        Aggregations.countAggregation(MeasurementType.INTEGER, 'l');
    TypedAggregation<DoubleValue, CountValue> DOUBLE_COUNT =
        Aggregations.countAggregation(MeasurementType.FLOAT, 'd');
    TypedAggregation<TextValue, CountValue> TEXT_COUNT = Aggregations.countAggregation(MeasurementType.STRING, 't');
    TypedAggregation<BooleanValue, CountValue> BOOLEAN_COUNT =
        Aggregations.countAggregation(MeasurementType.BOOLEAN, 'b');

    /**
     * Creates a count aggregation for the given enum measurement type.
     *
     * @param measurementType Enum measurement type
     * @return Count aggregation
     */
    static TypedAggregation<PositiveIntegerValue, CountValue> enumCount(
        MeasurementType.EnumMeasurementType measurementType) {
        // Same ID scheme as enumLast with the "ecount" prefix, so an enum of 3 values gives
        // "ecount3".
        String id = "ecount" + measurementType.enumSize();
        // The raw side uses Value::tickAggregator rather than an enum-specific aggregator, so each
        // measurement is counted the same way whatever its enum value, and the result uses the
        // plain COUNT stat value type.
        return new Aggregations.RegularAggregation11<>(measurementType,
            Value::tickAggregator,
            CountValue::countAggregator,
            StatValueType.COUNT) {
            @Override
            public String id() {
                return id;
            }
        };
    }

    // Min
    TypedAggregation<LongValue, LongMinValue> LONG_MIN = new Aggregations.RegularAggregation11<>(
        MeasurementType.INTEGER,
        LongValue::minAggregator,
        LongMinValue::minAggregator,
        StatValueType.LONG_MIN);
    // Min and max follow one pattern: the value class's minAggregator or maxAggregator feeds the
    // raw side and the matching stat class's aggregator the stat side, wrapped in
    // RegularAggregation11.
    TypedAggregation<DoubleValue, DoubleMinValue> DOUBLE_MIN = new Aggregations.RegularAggregation11<>(
        MeasurementType.FLOAT,
        DoubleValue::minAggregator,
        DoubleMinValue::minAggregator,
        StatValueType.DOUBLE_MIN);

    // Max
    TypedAggregation<LongValue, LongMaxValue> LONG_MAX = new Aggregations.RegularAggregation11<>(
        MeasurementType.INTEGER,
        LongValue::maxAggregator,
        LongMaxValue::maxAggregator,
        StatValueType.LONG_MAX);
    TypedAggregation<DoubleValue, DoubleMaxValue> DOUBLE_MAX = new Aggregations.RegularAggregation11<>(
        MeasurementType.FLOAT,
        DoubleValue::maxAggregator,
        DoubleMaxValue::maxAggregator,
        StatValueType.DOUBLE_MAX);

    // Sum
    TypedAggregation<LongValue, LongSumValue> LONG_SUM = new Aggregations.RegularAggregation00<>(
        MeasurementType.INTEGER,
        LongValue::sumAggregator,
        LongSumValue::sumAggregator,
        StatValueType.LONG_SUM);
    // Sum and extent are wrapped in RegularAggregation00, unlike min and max above which use
    // RegularAggregation11; the suppliers keep the same value-class and stat-class pairing.
    TypedAggregation<DoubleValue, DoubleSumValue> DOUBLE_SUM = new Aggregations.RegularAggregation00<>(
        MeasurementType.FLOAT,
        DoubleValue::sumAggregator,
        DoubleSumValue::sumAggregator,
        StatValueType.DOUBLE_SUM);

    // Extent
    TypedAggregation<LongValue, LongExtentValue> LONG_EXTENT = new Aggregations.RegularAggregation00<>(
        MeasurementType.INTEGER,
        LongValue::extentAggregator,
        LongExtentValue::extentAggregator,
        StatValueType.LONG_EXTENT);
    // DOUBLE_EXTENT mirrors LONG_EXTENT; both extent aggregators also serve as the inner
    // aggregator of the _EXTENT average and standard deviation variants below.
    TypedAggregation<DoubleValue, DoubleExtentValue> DOUBLE_EXTENT = new Aggregations.RegularAggregation00<>(
        MeasurementType.FLOAT,
        DoubleValue::extentAggregator,
        DoubleExtentValue::extentAggregator,
        StatValueType.DOUBLE_EXTENT);

    // Average

    TypedAggregation<LongValue, LongAverageValue<LongSumValue>> LONG_AVERAGE = new Aggregations.RegularAggregation11<>(
        MeasurementType.INTEGER,
        () -> LongValue.averageAggregator(LongValue.sumAggregator()),
        () -> LongAverageValue.averageAggregator(LongSumValue.sumAggregator()),
        StatValueType.LONG_AVERAGE);

    // Averages need lambdas rather than method references because averageAggregator takes the
    // inner aggregator as an argument; here both sides wrap a sum aggregator, which is why the
    // stat type is DoubleAverageValue<DoubleSumValue>.
    TypedAggregation<DoubleValue, DoubleAverageValue<DoubleSumValue>> DOUBLE_AVERAGE = new Aggregations.RegularAggregation11<>(
        MeasurementType.FLOAT,
        () -> DoubleValue.averageAggregator(DoubleValue.sumAggregator()),
        () -> DoubleAverageValue.averageAggregator(DoubleSumValue.sumAggregator()),
        StatValueType.DOUBLE_AVERAGE);

    // The _EXTENT variants swap the inner sum aggregator for an extent aggregator on both sides,
    // so the stat type's parameter changes to the extent value class while the outer average class
    // stays the same.
    TypedAggregation<LongValue, LongAverageValue<LongExtentValue>> LONG_AVERAGE_EXTENT =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.averageAggregator(LongValue.extentAggregator()),
            () -> LongAverageValue.averageAggregator(LongExtentValue.extentAggregator()),
            StatValueType.LONG_AVERAGE_EXTENT);
    // Float counterpart of LONG_AVERAGE_EXTENT, nesting DoubleExtentValue inside
    // DoubleAverageValue.
    TypedAggregation<DoubleValue, DoubleAverageValue<DoubleExtentValue>> DOUBLE_AVERAGE_EXTENT =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.averageAggregator(DoubleValue.extentAggregator()),
            () -> DoubleAverageValue.averageAggregator(DoubleExtentValue.extentAggregator()),
            StatValueType.DOUBLE_AVERAGE_EXTENT);

    // Stddev
    TypedAggregation<LongValue, LongStddevValue<LongSumValue>> LONG_STDDEV =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.stddevAggregator(LongValue.sumAggregator()),
            () -> LongStddevValue.stddevAggregator(LongSumValue.sumAggregator()),
            StatValueType.LONG_STDDEV);
    // Standard deviation follows the average pattern: stddevAggregator wraps a sum aggregator on
    // both sides, and the inner type appears as the stat type's parameter.
    TypedAggregation<DoubleValue, DoubleStddevValue<DoubleSumValue>> DOUBLE_STDDEV =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.stddevAggregator(DoubleValue.sumAggregator()),
            () -> DoubleStddevValue.stddevAggregator(DoubleSumValue.sumAggregator()),
            StatValueType.DOUBLE_STDDEV);

    // Extent-based standard deviation, nesting an extent aggregator in place of the sum as the
    // _EXTENT averages do.
    TypedAggregation<LongValue, LongStddevValue<LongExtentValue>> LONG_STDDEV_EXTENT =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.stddevAggregator(LongValue.extentAggregator()),
            () -> LongStddevValue.stddevAggregator(LongExtentValue.extentAggregator()),
            StatValueType.LONG_STDDEV_EXTENT);
    TypedAggregation<DoubleValue, DoubleStddevValue<DoubleExtentValue>> DOUBLE_STDDEV_EXTENT =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.stddevAggregator(DoubleValue.extentAggregator()),
            () -> DoubleStddevValue.stddevAggregator(DoubleExtentValue.extentAggregator()),
            StatValueType.DOUBLE_STDDEV_EXTENT);

    //Range
    TypedAggregation<LongValue, LongRangeValue> LONG_RANGE =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            LongValue::rangeAggregator,
            LongRangeValue::rangeAggregator,
            StatValueType.LONG_RANGE);
    // Range uses plain method references with no inner aggregator, like min and max.
    TypedAggregation<DoubleValue, DoubleRangeValue> DOUBLE_RANGE =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            DoubleValue::rangeAggregator,
            DoubleRangeValue::rangeAggregator,
            StatValueType.DOUBLE_RANGE);

    //Distributions
    // Count
    TypedAggregation<LongValue, LongCentilesValue<CountValue>> LONG_COUNT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.distributionAggregator(Value.tickAggregator()),
            () -> LongCentilesValue.distributionAggregator(CountValue.countAggregator()),
            StatValueType.LONG_COUNT_CENTILES);
    // Centile aggregations wrap an inner aggregator in distributionAggregator; for count centiles
    // the raw side wraps Value.tickAggregator and the stat side CountValue.countAggregator, so the
    // stat type is a centiles value over CountValue.
    TypedAggregation<DoubleValue, DoubleCentilesValue<CountValue>> DOUBLE_COUNT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.distributionAggregator(Value.tickAggregator()),
            () -> DoubleCentilesValue.distributionAggregator(CountValue.countAggregator()),
            StatValueType.DOUBLE_COUNT_CENTILES);
    // Average
    TypedAggregation<LongValue, LongCentilesValue<LongAverageValue<LongSumValue>>> LONG_AVERAGE_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.distributionAggregator(LongValue.averageAggregator(LongValue.sumAggregator())),
            () -> LongCentilesValue.distributionAggregator(
                LongAverageValue.averageAggregator(LongSumValue.sumAggregator())),
            StatValueType.LONG_AVERAGE_CENTILES);
    // Three levels deep: centiles over averages over sums. The nesting of the stat type's
    // parameters, DoubleCentilesValue<DoubleAverageValue<DoubleSumValue>>, has to match the order
    // of the calls in both lambdas, or the constant will not compile against its declared type.
    TypedAggregation<DoubleValue, DoubleCentilesValue<DoubleAverageValue<DoubleSumValue>>> DOUBLE_AVERAGE_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.distributionAggregator(DoubleValue.averageAggregator(DoubleValue.sumAggregator())),
            () -> DoubleCentilesValue.distributionAggregator(
                DoubleAverageValue.averageAggregator(DoubleSumValue.sumAggregator())),
            StatValueType.DOUBLE_AVERAGE_CENTILES);
    // Same three-level shape with an extent aggregator innermost instead of a sum.
    TypedAggregation<LongValue, LongCentilesValue<LongAverageValue<LongExtentValue>>> LONG_AVERAGE_EXTENT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.distributionAggregator(LongValue.averageAggregator(LongValue.extentAggregator())),
            () -> LongCentilesValue.distributionAggregator(
                LongAverageValue.averageAggregator(LongExtentValue.extentAggregator())),
            StatValueType.LONG_AVERAGE_EXTENT_CENTILES);
    TypedAggregation<DoubleValue, DoubleCentilesValue<DoubleAverageValue<DoubleExtentValue>>> DOUBLE_AVERAGE_EXTENT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.distributionAggregator(DoubleValue.averageAggregator(DoubleValue.extentAggregator())),
            () -> DoubleCentilesValue.distributionAggregator(
                DoubleAverageValue.averageAggregator(DoubleExtentValue.extentAggregator())),
            StatValueType.DOUBLE_AVERAGE_EXTENT_CENTILES);
    // Stddev
    TypedAggregation<LongValue, LongCentilesValue<LongStddevValue<LongSumValue>>> LONG_STDDEV_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.distributionAggregator(LongValue.stddevAggregator(LongValue.sumAggregator())),
            () -> LongCentilesValue.distributionAggregator(
                LongStddevValue.stddevAggregator(LongSumValue.sumAggregator())),
            StatValueType.LONG_STDDEV_CENTILES);
    // Standard deviation centiles repeat the average centile pattern with stddevAggregator as the
    // middle layer.
    TypedAggregation<DoubleValue, DoubleCentilesValue<DoubleStddevValue<DoubleSumValue>>> DOUBLE_STDDEV_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.distributionAggregator(DoubleValue.stddevAggregator(DoubleValue.sumAggregator())),
            () -> DoubleCentilesValue.distributionAggregator(
                DoubleStddevValue.stddevAggregator(DoubleSumValue.sumAggregator())),
            StatValueType.DOUBLE_STDDEV_CENTILES);
    // Extent-based standard deviation centiles: centiles over standard deviation over extent.
    TypedAggregation<LongValue, LongCentilesValue<LongStddevValue<LongExtentValue>>> LONG_STDDEV_EXTENT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.INTEGER,
            () -> LongValue.distributionAggregator(LongValue.stddevAggregator(LongValue.extentAggregator())),
            () -> LongCentilesValue.distributionAggregator(
                LongStddevValue.stddevAggregator(LongExtentValue.extentAggregator())),
            StatValueType.LONG_STDDEV_EXTENT_CENTILES);
    TypedAggregation<DoubleValue, DoubleCentilesValue<DoubleStddevValue<DoubleExtentValue>>> DOUBLE_STDDEV_EXTENT_CENTILES =
        new Aggregations.RegularAggregation11<>(MeasurementType.FLOAT,
            () -> DoubleValue.distributionAggregator(DoubleValue.stddevAggregator(DoubleValue.extentAggregator())),
            () -> DoubleCentilesValue.distributionAggregator(
                DoubleStddevValue.stddevAggregator(DoubleExtentValue.extentAggregator())),
            StatValueType.DOUBLE_STDDEV_EXTENT_CENTILES);

    //text concat
    TypedAggregation<TextValue, ConcatenatedTextValue> TEXT_CONCAT =
        new Aggregations.RegularAggregation11<>(MeasurementType.STRING,
            TextValue::concatAggregator,
            ConcatenatedTextValue::concatAggregator,
            StatValueType.TEXT_CONCAT);

    //boolean/set distribution
    TypedAggregation<BooleanValue, SetDistributionValue> BOOLEAN_DISTRIBUTION =
        new Aggregations.RegularAggregation01<BooleanValue, SetDistributionValue>(
            MeasurementType.BOOLEAN,
            BooleanValue::distributionAggregator,
            SetDistributionValue::aggregator,
            StatValueType.BOOLEAN_DISTRIBUTION);

    /**
     * Creates a distribution on all keys.
     *
     * @param measurementType Enum measurement type.
     * @return Distribution aggregation corresponding to argument measurement type.
     */
    static TypedAggregation<PositiveIntegerValue, SetDistributionValue> enumDistribution(
        MeasurementType.EnumMeasurementType measurementType) {
        // The ID is "edist" plus the enum size, so an enum of four values gives "edist4".
        String id = "edist" + measurementType.enumSize();
        // Unlike enumLast and enumCount, the enum size also reaches the raw-side aggregator
        // through PositiveIntegerValue.distributionAggregator and the stat value type through
        // StatValueType.enumDistribution, so the result differs per size beyond its ID; it is a
        // RegularAggregation01 like BOOLEAN_DISTRIBUTION, sharing
        // SetDistributionValue::aggregator.
        return new Aggregations.RegularAggregation01<>(measurementType,
            () -> PositiveIntegerValue.distributionAggregator(measurementType.enumSize()),
            SetDistributionValue::aggregator,
            StatValueType.enumDistribution(measurementType.enumSize())) {
            @Override
            public String id() {
                return id;
            }
        };
    }

    /**
     * Combines several aggregations on the same measurement type into one that produces a {@link CompoundValue}.
     */
    @SafeVarargs
    static <V extends Value> TypedAggregation<V, CompoundValue> compound(TypedAggregation<V, ?>... aggregations) {
        // @SafeVarargs is needed because the parameter is a generic array; the shared type V makes
        // every passed aggregation work on the same measurement value class at compile time before
        // they are handed to CompoundAggregation.
        return new Aggregations.CompoundAggregation<>(aggregations);
    }
}
