package com.hcl.onetest.results.stats.aggregation;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.plan.StatType;

/**
 * The type of the stat values an aggregation produces: an id and the statistics it holds.
 * Compound types hold the types of their parts; enumeration distributions hold their size.
 */
public final class StatValueType {

    private static final StatType SUM_ = StatType.SUM;
    private static final StatType LEXT = StatType.LOWEST_EXTENT;
    private static final StatType HEXT = StatType.HIGHEST_EXTENT;
    private static final StatType MIN_ = StatType.MIN;
    private static final StatType MAX_ = StatType.MAX;
    private static final StatType AVG = StatType.AVERAGE;
    private static final StatType SDEV = StatType.STDDEV;
    private static final StatType CENT = StatType.CENTILES;

    public static final StatValueType LONG_LAST = new StatValueType("llast", StatType.LAST_VALUE);
    public static final StatValueType DOUBLE_LAST = new StatValueType("dlast", StatType.LAST_VALUE);
    public static final StatValueType TEXT_LAST = new StatValueType("tlast", StatType.LAST_VALUE);
    public static final StatValueType BOOLEAN_LAST = new StatValueType("blast", StatType.LAST_VALUE);
    public static final StatValueType ENUM_LAST = new StatValueType("elast", StatType.LAST_VALUE);
    public static final StatValueType COUNT = new StatValueType("count", StatType.COUNT);
    public static final StatValueType LONG_MIN = new StatValueType("lmin", MIN_);
    public static final StatValueType DOUBLE_MIN = new StatValueType("dmin", MIN_);
    public static final StatValueType LONG_MAX = new StatValueType("lmax", MAX_);
    public static final StatValueType DOUBLE_MAX = new StatValueType("dmax", MAX_);
    public static final StatValueType LONG_SUM = new StatValueType("lsum", SUM_);
    public static final StatValueType DOUBLE_SUM = new StatValueType("dsum", SUM_);
    public static final StatValueType LONG_EXTENT = new StatValueType("lext", SUM_, LEXT, HEXT);
    public static final StatValueType DOUBLE_EXTENT = new StatValueType("dext", SUM_, LEXT, HEXT);
    public static final StatValueType LONG_AVERAGE = new StatValueType("lavg", StatType.COUNT, SUM_, AVG);
    public static final StatValueType DOUBLE_AVERAGE = new StatValueType("davg", StatType.COUNT, SUM_, AVG);
    public static final StatValueType LONG_AVERAGE_EXTENT = new StatValueType("lavgext", StatType.COUNT, SUM_, AVG, LEXT, HEXT);
    public static final StatValueType DOUBLE_AVERAGE_EXTENT = new StatValueType("davgext", StatType.COUNT, SUM_, AVG, LEXT, HEXT);
    public static final StatValueType LONG_STDDEV = new StatValueType("lsd", StatType.COUNT, SUM_, AVG, SDEV);
    public static final StatValueType DOUBLE_STDDEV = new StatValueType("dsd", StatType.COUNT, SUM_, AVG, SDEV);
    public static final StatValueType LONG_STDDEV_EXTENT = new StatValueType("lsdext", StatType.COUNT, SUM_, AVG, SDEV, LEXT, HEXT);
    public static final StatValueType DOUBLE_STDDEV_EXTENT = new StatValueType("dsdext", StatType.COUNT, SUM_, AVG, SDEV, LEXT, HEXT);
    public static final StatValueType LONG_RANGE = new StatValueType("lrange", MIN_, MAX_);
    public static final StatValueType DOUBLE_RANGE = new StatValueType("drange", MIN_, MAX_);
    public static final StatValueType LONG_COUNT_CENTILES = new StatValueType("lcountcent", StatType.COUNT, MIN_, MAX_, CENT);
    public static final StatValueType DOUBLE_COUNT_CENTILES = new StatValueType("dcountcent", StatType.COUNT, MIN_, MAX_, CENT);
    public static final StatValueType LONG_AVERAGE_CENTILES =
            new StatValueType("lavgcent", StatType.COUNT, SUM_, AVG, MIN_, MAX_, CENT);
    public static final StatValueType DOUBLE_AVERAGE_CENTILES =
            new StatValueType("davgcent", StatType.COUNT, SUM_, AVG, MIN_, MAX_, CENT);
    public static final StatValueType LONG_AVERAGE_EXTENT_CENTILES =
            new StatValueType("lavgextcent", StatType.COUNT, SUM_, AVG, LEXT, HEXT, MIN_, MAX_, CENT);
    public static final StatValueType DOUBLE_AVERAGE_EXTENT_CENTILES =
            new StatValueType("davgextcent", StatType.COUNT, SUM_, AVG, LEXT, HEXT, MIN_, MAX_, CENT);
    public static final StatValueType LONG_STDDEV_CENTILES =
            new StatValueType("lsdcent", StatType.COUNT, SUM_, AVG, SDEV, MIN_, MAX_, CENT);
    public static final StatValueType DOUBLE_STDDEV_CENTILES =
            new StatValueType("dsdcent", StatType.COUNT, SUM_, AVG, SDEV, MIN_, MAX_, CENT);
    public static final StatValueType LONG_STDDEV_EXTENT_CENTILES =
            new StatValueType("lsdextcent", StatType.COUNT, SUM_, AVG, SDEV, LEXT, HEXT, MIN_, MAX_, CENT);
    public static final StatValueType DOUBLE_STDDEV_EXTENT_CENTILES =
            new StatValueType("dsdextcent", StatType.COUNT, SUM_, AVG, SDEV, LEXT, HEXT, MIN_, MAX_, CENT);
    public static final StatValueType TEXT_CONCAT = new StatValueType("tconcat", StatType.CONCATENATION);
    public static final StatValueType BOOLEAN_DISTRIBUTION =
            new StatValueType("bdist", StatType.DISTRIBUTION, StatType.COUNT);

    private final String id;
    private final Set<StatType> components;
    private final @Nullable List<StatValueType> compoundTypes;
    private final int enumDistributionSize;

    private StatValueType(String id, StatType first, StatType... others) {
        this(id, EnumSet.of(first, others), null, -1);
    }

    private StatValueType(String id, Set<StatType> components, @Nullable List<StatValueType> compoundTypes,
            int enumDistributionSize) {
        this.id = id;
        this.components = Collections.unmodifiableSet(components);
        this.compoundTypes = compoundTypes;
        this.enumDistributionSize = enumDistributionSize;
    }

    /**
     * @return the type of the distribution of an enumeration of the given size
     */
    public static StatValueType enumDistribution(int size) {
        return new StatValueType("edist" + size, EnumSet.of(StatType.DISTRIBUTION, StatType.COUNT), null, size);
    }

    /**
     * @return the type of the compound values of the given parts, in that order
     */
    public static StatValueType compound(StatValueType... types) {
        final Set<StatType> components = EnumSet.noneOf(StatType.class);
        Arrays.stream(types).forEach(t -> components.addAll(t.components));
        final String id = Arrays.stream(types).map(t -> ":" + t.id).collect(Collectors.joining());
        return new StatValueType(id, components, List.of(types), -1);
    }

    public String id() {
        return id;
    }

    /**
     * @return the statistics the values of this type hold
     */
    public Set<StatType> components() {
        return components;
    }

    /**
     * @return the types of the parts of a compound type, otherwise null
     */
    public StatValueType @Nullable [] compoundTypes() {
        return compoundTypes == null ? null : compoundTypes.toArray(new StatValueType[0]);
    }

    /**
     * @return the size of an enumeration distribution type, otherwise -1
     */
    public int enumDistributionSize() {
        return enumDistributionSize;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StatValueType other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
