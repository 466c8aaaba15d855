package com.hcl.onetest.results.stats.aggregation;

import java.util.List;

import com.hcl.onetest.results.stats.plan.StatType;

import lombok.Getter;

/**
 * The kind of measurements a metric aggregates, which decides the statistics it supports.
 */
public abstract class MeasurementType {

    /** Occurrences only: supports COUNT. */
    public static final MeasurementType TICK = new MeasurementType("tick") {
        @Override
        protected void select(AggregationBuilder b) {
            if (b.isCountRequested()) {
                b.add(Aggregation.TICK_COUNT);
            }
        }
    };

    /** Integer numbers and durations. */
    public static final MeasurementType INTEGER = new MeasurementType("integer") {
        @Override
        protected void select(AggregationBuilder b) {
            selectNumeric(b, true);
        }
    };

    /** Floating point numbers. */
    public static final MeasurementType FLOAT = new MeasurementType("float") {
        @Override
        protected void select(AggregationBuilder b) {
            selectNumeric(b, false);
        }
    };

    /** Booleans. */
    public static final MeasurementType BOOLEAN = new MeasurementType("boolean") {
        @Override
        protected void select(AggregationBuilder b) {
            if (b.isRequested(StatType.DISTRIBUTION)) {
                b.add(Aggregation.BOOLEAN_DISTRIBUTION);
            }
            if (b.isCountRequested()) {
                b.add(Aggregation.BOOLEAN_COUNT);
            }
            if (b.isRequested(StatType.LAST_VALUE)) {
                b.add(Aggregation.BOOLEAN_LAST);
            }
        }
    };

    /** Text. */
    public static final MeasurementType STRING = new MeasurementType("string") {
        @Override
        protected void select(AggregationBuilder b) {
            if (b.isRequested(StatType.CONCATENATION)) {
                b.add(Aggregation.TEXT_CONCAT);
            }
            if (b.isCountRequested()) {
                b.add(Aggregation.TEXT_COUNT);
            }
            if (b.isRequested(StatType.LAST_VALUE)) {
                b.add(Aggregation.TEXT_LAST);
            }
        }
    };

    /**
     * @param size the number of values of the enumeration
     * @return the measurement type of the values of an enumeration
     */
    public static EnumMeasurementType enumeration(int size) {
        return new EnumMeasurementType(size);
    }

    private final String name;

    private MeasurementType(String name) {
        this.name = name;
    }

    /**
     * Add to the builder the aggregations providing the requested statistics.
     */
    protected abstract void select(AggregationBuilder builder);

    /**
     * @param types the requested statistics
     * @return an aggregation providing them all: a single one, or a compound of several
     * @throws UnsupportedAggregation if some statistics are not available for this type
     */
    public Aggregation createAggregation(StatType... types) throws UnsupportedAggregation {
        final AggregationBuilder builder = new AggregationBuilder(types);
        select(builder);
        return builder.build();
    }

    private static void selectNumeric(AggregationBuilder b, boolean isLong) {
        final boolean extent = b.isExtentRequested();
        final boolean stddev = b.isRequested(StatType.STDDEV);
        final boolean average = b.isAverageRequested();
        if (b.isRequested(StatType.CENTILES)) {
            if (stddev) {
                b.add(isLong ? (extent ? Aggregation.LONG_STDDEV_EXTENT_CENTILES : Aggregation.LONG_STDDEV_CENTILES)
                        : (extent ? Aggregation.DOUBLE_STDDEV_EXTENT_CENTILES : Aggregation.DOUBLE_STDDEV_CENTILES));
            } else if (average) {
                b.add(isLong ? (extent ? Aggregation.LONG_AVERAGE_EXTENT_CENTILES : Aggregation.LONG_AVERAGE_CENTILES)
                        : (extent ? Aggregation.DOUBLE_AVERAGE_EXTENT_CENTILES : Aggregation.DOUBLE_AVERAGE_CENTILES));
            } else {
                b.add(isLong ? Aggregation.LONG_COUNT_CENTILES : Aggregation.DOUBLE_COUNT_CENTILES);
            }
        } else if (stddev) {
            b.add(isLong ? (extent ? Aggregation.LONG_STDDEV_EXTENT : Aggregation.LONG_STDDEV)
                    : (extent ? Aggregation.DOUBLE_STDDEV_EXTENT : Aggregation.DOUBLE_STDDEV));
        } else if (average) {
            b.add(isLong ? (extent ? Aggregation.LONG_AVERAGE_EXTENT : Aggregation.LONG_AVERAGE)
                    : (extent ? Aggregation.DOUBLE_AVERAGE_EXTENT : Aggregation.DOUBLE_AVERAGE));
        }
        if (b.isExtentRequested()) {
            b.add(isLong ? Aggregation.LONG_EXTENT : Aggregation.DOUBLE_EXTENT);
        } else if (b.isSumRequested()) {
            b.add(isLong ? Aggregation.LONG_SUM : Aggregation.DOUBLE_SUM);
        }
        if (b.isRangeRequested()) {
            b.add(isLong ? Aggregation.LONG_RANGE : Aggregation.DOUBLE_RANGE);
        } else if (b.isRequested(StatType.MIN)) {
            b.add(isLong ? Aggregation.LONG_MIN : Aggregation.DOUBLE_MIN);
        } else if (b.isRequested(StatType.MAX)) {
            b.add(isLong ? Aggregation.LONG_MAX : Aggregation.DOUBLE_MAX);
        }
        if (b.isCountRequested()) {
            b.add(isLong ? Aggregation.LONG_COUNT : Aggregation.DOUBLE_COUNT);
        }
        if (b.isRequested(StatType.LAST_VALUE)) {
            b.add(isLong ? Aggregation.LONG_LAST : Aggregation.DOUBLE_LAST);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Values of an enumeration, given as indexes.
     */
    public static final class EnumMeasurementType extends MeasurementType {

        private final int enumSize;

        private EnumMeasurementType(int enumSize) {
            super("enum" + enumSize);
            this.enumSize = enumSize;
        }

        public int enumSize() {
            return enumSize;
        }

        @Override
        protected void select(AggregationBuilder b) {
            if (b.isRequested(StatType.DISTRIBUTION)) {
                b.add(Aggregation.enumDistribution(this));
            }
            if (b.isCountRequested()) {
                b.add(Aggregation.enumCount(this));
            }
            if (b.isRequested(StatType.LAST_VALUE)) {
                b.add(Aggregation.enumLast(this));
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof EnumMeasurementType other && other.enumSize == enumSize;
        }

        @Override
        public int hashCode() {
            return enumSize;
        }
    }

    /**
     * Thrown when some requested statistics are not available.
     */
    @Getter
    public static class UnsupportedAggregation extends Exception {

        private static final long serialVersionUID = 1L;

        /** The statistics that are not available. */
        private final List<StatType> unsupportedTypes;

        public UnsupportedAggregation(List<StatType> unsupportedTypes) {
            super("Unsupported statistics: " + unsupportedTypes);
            this.unsupportedTypes = unsupportedTypes;
        }
    }
}
