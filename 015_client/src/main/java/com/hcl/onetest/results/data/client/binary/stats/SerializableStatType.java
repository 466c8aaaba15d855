/*
 * Encodes aggregated stat values onto a BinaryFlexOutputStream, with one serializer per
 * StatValueType. getSerializer tries three routes in order. Compound types get a serializer built
 * recursively from their component types, enum distributions get one sized from the type, and
 * every other supported type is matched by identity to a shared, stateless constant. The average
 * and standard deviation serializers wrap a sum serializer, so the extent variants reuse the
 * extent encoding for their sum part. Base values use the signed flex writes, while differences
 * that the value keeps non-negative use the unsigned ones.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.StatValueType;
import com.hcl.onetest.results.stats.aggregation.value.BooleanValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.TextValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.ConcatenatedTextValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleSumValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LastValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongSumValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.SetDistributionValue;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

/**
 * Each subclass writes only the payload of a value, with no type tag and no length prefix. A
 * reader must already know the StatValueType to decode it.
 */
public abstract class SerializableStatType<V extends StatValue> {

    /**
     * The LAST serializers write only the most recent value held by a LastValue. Longs and doubles
     * use the signed flex writes, so negative values are allowed.
     */
    private static final SerializableStatType<LastValue<LongValue>> LONG_LAST = new SerializableStatType<LastValue<LongValue>>() {
        @Override
        public void writeValue(LastValue<LongValue> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.last().value());
        }
    };
    private static final SerializableStatType<LastValue<DoubleValue>> DOUBLE_LAST = new SerializableStatType<LastValue<DoubleValue>>() {
        @Override
        public void writeValue(LastValue<DoubleValue> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.last().value());
        }
    };
    private static final SerializableStatType<LastValue<TextValue>> TEXT_LAST = new SerializableStatType<LastValue<TextValue>>() {
        @Override
        public void writeValue(LastValue<TextValue> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexString(value.last().value());
        }
    };
    /**
     * Booleans are written with plain writeBoolean rather than a flex encoding.
     */
    private static final SerializableStatType<LastValue<BooleanValue>> BOOLEAN_LAST = new SerializableStatType<LastValue<BooleanValue>>() {
        @Override
        public void writeValue(LastValue<BooleanValue> value, BinaryFlexOutputStream out) throws IOException {
            out.writeBoolean(value.last().value());
        }
    };
    /**
     * The positive integer inside the LastValue is written with writeFlexInt, not with a signed
     * variant.
     */
    private static final SerializableStatType<LastValue<PositiveIntegerValue>> ENUM_LAST = new SerializableStatType<LastValue<PositiveIntegerValue>>() {
        @Override
        public void writeValue(LastValue<PositiveIntegerValue> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.last().value());
        }
    };
    /**
     * The count is written with writeFlexInt, without a signed variant.
     */
    private static final SerializableStatType<CountValue> COUNT = new SerializableStatType<CountValue>() {
        @Override
        public void writeValue(CountValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.count());
        }
    };
    private static final SerializableStatType<LongMinValue> LONG_MIN = new SerializableStatType<LongMinValue>() {
        @Override
        public void writeValue(LongMinValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.min());
        }
    };
    private static final SerializableStatType<DoubleMinValue> DOUBLE_MIN = new SerializableStatType<DoubleMinValue>() {
        @Override
        public void writeValue(DoubleMinValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.min());
        }
    };
    private static final SerializableStatType<LongMaxValue> LONG_MAX = new SerializableStatType<LongMaxValue>() {
        @Override
        public void writeValue(LongMaxValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.max());
        }
    };
    private static final SerializableStatType<DoubleMaxValue> DOUBLE_MAX = new SerializableStatType<DoubleMaxValue>() {
        @Override
        public void writeValue(DoubleMaxValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.max());
        }
    };
    private static final SerializableStatType<LongSumValue> LONG_SUM = new SerializableStatType<LongSumValue>() {
        @Override
        public void writeValue(LongSumValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.sum());
        }
    };
    private static final SerializableStatType<DoubleSumValue> DOUBLE_SUM = new SerializableStatType<DoubleSumValue>() {
        @Override
        public void writeValue(DoubleSumValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.sum());
        }
    };
    /**
     * Writes the sum as a signed long, then two unsigned gaps: sum minus lowestExtent, and
     * highestExtent minus sum. For example, sum 100, lowest 90 and highest 130 give 100, 10 and
     * 30. A reader rebuilds lowest as 100 - 10 and highest as 100 + 30. The unsigned gaps rely on
     * lowestExtent <= sum <= highestExtent.
     */
    private static final SerializableStatType<LongExtentValue> LONG_EXTENT = new SerializableStatType<LongExtentValue>() {
        @Override
        public void writeValue(LongExtentValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.sum());
            out.writeFlexLong(value.sum() - value.lowestExtent());
            out.writeFlexLong(value.highestExtent() - value.sum());
        }
    };
    /**
     * Uses the same three-part layout as LONG_EXTENT with doubles. The signed write is for the sum
     * and the unsigned writes are for the two gaps around it.
     */
    private static final SerializableStatType<DoubleExtentValue> DOUBLE_EXTENT = new SerializableStatType<DoubleExtentValue>() {
        @Override
        public void writeValue(DoubleExtentValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.sum());
            out.writeFlexDouble(value.sum() - value.lowestExtent());
            out.writeFlexDouble(value.highestExtent() - value.sum());
        }
    };

    /**
     * Writes the count, then hands the sum to sumSerializer. With LONG_SUM, count 4 and sum 100
     * give the fields 4 and 100. With LONG_EXTENT, the two extent gaps follow after the sum.
     */
    @RequiredArgsConstructor
    private static class SerializableLongAverage<V extends LongSumValue> extends SerializableStatType<LongAverageValue<V>> {
        /**
         * Serializes the sum part. Its choice decides whether extent gaps follow the sum.
         */
        private final SerializableStatType<V> sumSerializer;

        @Override
        public void writeValue(LongAverageValue<V> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.count());
            sumSerializer.writeValue(value.sum(), out);
        }
    }

    /**
     * The double counterpart of SerializableLongAverage: it writes the count, then the sum through
     * sumSerializer.
     */
    @RequiredArgsConstructor
    private static class SerializableDoubleAverage<V extends DoubleSumValue> extends SerializableStatType<DoubleAverageValue<V>> {
        private final SerializableStatType<V> sumSerializer;

        @Override
        public void writeValue(DoubleAverageValue<V> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.count());
            sumSerializer.writeValue(value.sum(), out);
        }
    }

    /**
     * These must stay below LONG_SUM, DOUBLE_SUM, LONG_EXTENT and DOUBLE_EXTENT. Reading a static
     * field by simple name before its declaration is an illegal forward reference.
     */
    private static final SerializableStatType<LongAverageValue<LongSumValue>> LONG_AVERAGE = new SerializableLongAverage<>(LONG_SUM);
    private static final SerializableStatType<DoubleAverageValue<DoubleSumValue>> DOUBLE_AVERAGE = new SerializableDoubleAverage<>(DOUBLE_SUM);
    private static final SerializableStatType<LongAverageValue<LongExtentValue>> LONG_AVERAGE_EXTENT = new SerializableLongAverage<>(LONG_EXTENT);
    private static final SerializableStatType<DoubleAverageValue<DoubleExtentValue>> DOUBLE_AVERAGE_EXTENT = new SerializableDoubleAverage<>(DOUBLE_EXTENT);

    /**
     * Writes the count, then the sum through sumSerializer, then m2 with the unsigned
     * writeFlexDouble. For example, count 3 and sum 30 with LONG_SUM give 3, 30 and then m2.
     */
    @RequiredArgsConstructor
    private static class SerializableLongStddev<V extends LongSumValue> extends SerializableStatType<LongStddevValue<V>> {
        private final SerializableStatType<V> sumSerializer;

        @Override
        public void writeValue(LongStddevValue<V> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.count());
            sumSerializer.writeValue(value.sum(), out);
            out.writeFlexDouble(value.m2());
        }
    }

    /**
     * Uses the same count, sum and m2 layout as SerializableLongStddev, with the sum part written
     * by a double sum serializer.
     */
    @RequiredArgsConstructor
    private static class SerializableDoubleStddev<V extends DoubleSumValue> extends SerializableStatType<DoubleStddevValue<V>> {
        private final SerializableStatType<V> sumSerializer;

        @Override
        public void writeValue(DoubleStddevValue<V> value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexInt(value.count());
            sumSerializer.writeValue(value.sum(), out);
            out.writeFlexDouble(value.m2());
        }
    }

    /**
     * The same ordering rule as the average constants applies here, because each stddev constant
     * wraps an earlier sum or extent constant.
     */
    private static final SerializableStatType<LongStddevValue<LongSumValue>> LONG_STDDEV = new SerializableLongStddev<>(LONG_SUM);
    private static final SerializableStatType<DoubleStddevValue<DoubleSumValue>> DOUBLE_STDDEV = new SerializableDoubleStddev<>(DOUBLE_SUM);
    private static final SerializableStatType<LongStddevValue<LongExtentValue>> LONG_STDDEV_EXTENT = new SerializableLongStddev<>(LONG_EXTENT);
    private static final SerializableStatType<DoubleStddevValue<DoubleExtentValue>> DOUBLE_STDDEV_EXTENT = new SerializableDoubleStddev<>(DOUBLE_EXTENT);
    /**
     * Writes min signed, then the width max minus min unsigned. For example, min -5 and max 20
     * give -5 and 25, and a reader rebuilds max as -5 + 25. This relies on max >= min.
     */
    private static final SerializableStatType<LongRangeValue> LONG_RANGE = new SerializableStatType<LongRangeValue>() {
        @Override
        public void writeValue(LongRangeValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedLong(value.min());
            out.writeFlexLong(value.max() - value.min());
        }
    };
    /**
     * Uses the same min and width layout as LONG_RANGE, with doubles.
     */
    private static final SerializableStatType<DoubleRangeValue> DOUBLE_RANGE = new SerializableStatType<DoubleRangeValue>() {
        @Override
        public void writeValue(DoubleRangeValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexSignedDouble(value.min());
            out.writeFlexDouble(value.max() - value.min());
        }
    };
    /**
     * The whole concatenated text is written as a single flex string.
     */
    private static final SerializableStatType<ConcatenatedTextValue> TEXT_CONCAT = new SerializableStatType<ConcatenatedTextValue>() {
        @Override
        public void writeValue(ConcatenatedTextValue value, BinaryFlexOutputStream out) throws IOException {
            out.writeFlexString(value.text());
        }
    };

    /**
     * Writes exactly setSize counts for indices 0 to setSize - 1, with no length prefix, so the
     * size must come from the type on both sides. A size of 2 writes count(0) then count(1). A
     * size of 0 writes nothing.
     */
    @RequiredArgsConstructor
    private static class SerializableSetDistribution extends SerializableStatType<SetDistributionValue> {
        /**
         * Fixed at construction from the type's distribution size, or set to 2 for
         * BOOLEAN_DISTRIBUTION.
         */
        private final int setSize;

        @Override
        public void writeValue(SetDistributionValue value, BinaryFlexOutputStream out) throws IOException {
            for (int i = 0; i < setSize; i++) {
                out.writeFlexInt(value.count(i));
            }
        }
    }

    /**
     * Writes each component value with its own serializer, in array order and with nothing between
     * them. The loop runs over serializers, so values() must have at least that many entries in
     * the same order as the type's compoundTypes(). The raw array type drops generics, so each
     * call is unchecked.
     */
    @RequiredArgsConstructor
    private static class SerializableCompoundType extends SerializableStatType<CompoundValue> {
        private final SerializableStatType[] serializers;

        @Override
        public void writeValue(CompoundValue value, BinaryFlexOutputStream out) throws IOException {
            StatValue[] values = value.values();
            for (int i = 0; i < serializers.length; i++) {
                serializers[i].writeValue(values[i], out);
            }
        }
    }
    /**
     * getSerializer returns this only when BOOLEAN_DISTRIBUTION reports an enumDistributionSize()
     * of -1, because the enum size check runs before the identity checks.
     */
    private static final SerializableStatType<SetDistributionValue> BOOLEAN_DISTRIBUTION = new SerializableSetDistribution(2);

    /**
     * Appends the encoding of one value to out and may throw IOException from the stream.
     */
    public abstract void writeValue(V value, BinaryFlexOutputStream out) throws IOException;

    /**
     * The caller picks V, and the casts are unchecked, so V must match what the type really
     * produces. Compound and enum distribution types get a new instance on each call, while all
     * others return the shared constants.
     */
    public static <V extends StatValue> SerializableStatType<V> getSerializer(StatValueType type) {
        var compoundTypes = type.compoundTypes();
        if (compoundTypes != null) {
            // Recurses once per component type, so compounds nested inside compounds resolve the
            // same way. An unsupported component makes the whole call throw.
            return (SerializableStatType<V>) new SerializableCompoundType(Stream.of(compoundTypes).
                    map(SerializableStatType::getSerializer).toArray(SerializableStatType[]::new));
        }
        // A size of -1 means the type is not an enum distribution. Any other value, including 0,
        // builds a distribution of that size.
        var enumSize = type.enumDistributionSize();
        if (enumSize != -1) {
            return (SerializableStatType<V>) new SerializableSetDistribution(enumSize);
        }
        // The types are compared with ==, so only the StatValueType constants themselves match. An
        // equal but distinct object would reach the exception.
        if (type == StatValueType.LONG_LAST) return (SerializableStatType<V>) LONG_LAST;
        if (type == StatValueType.DOUBLE_LAST) return (SerializableStatType<V>) DOUBLE_LAST;
        if (type == StatValueType.TEXT_LAST) return (SerializableStatType<V>) TEXT_LAST;
        if (type == StatValueType.BOOLEAN_LAST) return (SerializableStatType<V>) BOOLEAN_LAST;
        if (type == StatValueType.ENUM_LAST) return (SerializableStatType<V>) ENUM_LAST;
        if (type == StatValueType.COUNT) return (SerializableStatType<V>) COUNT;
        if (type == StatValueType.LONG_MIN) return (SerializableStatType<V>) LONG_MIN;
        if (type == StatValueType.DOUBLE_MIN) return (SerializableStatType<V>) DOUBLE_MIN;
        if (type == StatValueType.LONG_MAX) return (SerializableStatType<V>) LONG_MAX;
        if (type == StatValueType.DOUBLE_MAX) return (SerializableStatType<V>) DOUBLE_MAX;
        if (type == StatValueType.LONG_SUM) return (SerializableStatType<V>) LONG_SUM;
        if (type == StatValueType.DOUBLE_SUM) return (SerializableStatType<V>) DOUBLE_SUM;
        if (type == StatValueType.LONG_EXTENT) return (SerializableStatType<V>) LONG_EXTENT;
        if (type == StatValueType.DOUBLE_EXTENT) return (SerializableStatType<V>) DOUBLE_EXTENT;
        if (type == StatValueType.LONG_AVERAGE) return (SerializableStatType<V>) LONG_AVERAGE;
        if (type == StatValueType.DOUBLE_AVERAGE) return (SerializableStatType<V>) DOUBLE_AVERAGE;
        if (type == StatValueType.LONG_AVERAGE_EXTENT) return (SerializableStatType<V>) LONG_AVERAGE_EXTENT;
        if (type == StatValueType.DOUBLE_AVERAGE_EXTENT) return (SerializableStatType<V>) DOUBLE_AVERAGE_EXTENT;
        if (type == StatValueType.LONG_STDDEV) return (SerializableStatType<V>) LONG_STDDEV;
        if (type == StatValueType.DOUBLE_STDDEV) return (SerializableStatType<V>) DOUBLE_STDDEV;
        if (type == StatValueType.LONG_STDDEV_EXTENT) return (SerializableStatType<V>) LONG_STDDEV_EXTENT;
        if (type == StatValueType.DOUBLE_STDDEV_EXTENT) return (SerializableStatType<V>) DOUBLE_STDDEV_EXTENT;
        if (type == StatValueType.LONG_RANGE) return (SerializableStatType<V>) LONG_RANGE;
        if (type == StatValueType.DOUBLE_RANGE) return (SerializableStatType<V>) DOUBLE_RANGE;
        if (type == StatValueType.TEXT_CONCAT) return (SerializableStatType<V>) TEXT_CONCAT;
        if (type == StatValueType.BOOLEAN_DISTRIBUTION) return (SerializableStatType<V>) BOOLEAN_DISTRIBUTION;
        // Thrown for any type not matched above, with the type in the message.
        throw new IllegalArgumentException("Unsupported aggregation " + type);
    }
}
