package com.hcl.onetest.results.stats.aggregation.value.stat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullAccepting;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.component.ComponentValue;
import com.hcl.onetest.results.stats.plan.StatType;

import lombok.EqualsAndHashCode;

/**
 * The stat values of the parts of a compound aggregation, in the order of the parts; a part
 * without value is null.
 */
@EqualsAndHashCode(callSuper = false)
public class CompoundValue extends StatValue {

    private final List<@Nullable StatValue> values;

    public CompoundValue(List<@Nullable StatValue> values) {
        this.values = values;
    }

    public @Nullable StatValue[] values() {
        return values.toArray(new StatValue[0]);
    }

    @Override
    public Set<StatType> getComponents() {
        final Set<StatType> ret = EnumSet.noneOf(StatType.class);
        for (StatValue v : values) {
            if (v != null) {
                ret.addAll(v.getComponents());
            }
        }
        return ret;
    }

    /**
     * @return the component from the first part that holds it
     */
    @Override
    public ComponentValue getComponent(StatType type) {
        for (StatValue v : values) {
            if (v != null && v.getComponents().contains(type)) {
                return v.getComponent(type);
            }
        }
        throw new NoSuchElementException();
    }

    /**
     * Part {@code i} of each added value goes to aggregator {@code i}.
     */
    public static IValueAggregator<CompoundValue, CompoundValue> compoundAggregator(
            List<? extends IValueAggregator<?, ?>> aggregators) {
        return new PartsAggregator(aggregators);
    }

    /**
     * Null when nothing was added.
     */
    public static IValueAggregatorNullProducing<CompoundValue, CompoundValue> compoundAggregatorNullProducing(
            List<? extends IValueAggregatorNullProducing<?, ?>> aggregators) {
        return new NullProducingPartsAggregator(aggregators);
    }

    /**
     * A null value is given as null to every part.
     */
    public static IValueAggregatorNullAccepting<CompoundValue, CompoundValue> compoundAggregatorNullAccepting(
            List<? extends IValueAggregatorNullAccepting<?, ?>> aggregators) {
        return new NullAcceptingPartsAggregator(aggregators);
    }

    private static class PartsAggregator implements IValueAggregator<CompoundValue, CompoundValue> {
        protected final List<? extends IValueAggregator<?, ?>> aggregators;

        PartsAggregator(List<? extends IValueAggregator<?, ?>> aggregators) {
            this.aggregators = aggregators;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void add(CompoundValue value) {
            for (int i = 0; i < aggregators.size(); i++) {
                final StatValue part = value == null ? null : value.values.get(i);
                if (part != null || aggregators.get(i) instanceof IValueAggregatorNullAccepting) {
                    ((IValueAggregator) aggregators.get(i)).add(part);
                }
            }
        }

        @Override
        public CompoundValue getResult() {
            final List<StatValue> results = new ArrayList<>(aggregators.size());
            for (IValueAggregator<?, ?> a : aggregators) {
                results.add(a.getResult());
            }
            return new CompoundValue(results);
        }
    }

    private static class NullProducingPartsAggregator extends PartsAggregator
            implements IValueAggregatorNullProducing<CompoundValue, CompoundValue> {
        private boolean empty = true;

        NullProducingPartsAggregator(List<? extends IValueAggregator<?, ?>> aggregators) {
            super(aggregators);
        }

        @Override
        public void add(CompoundValue value) {
            empty = false;
            super.add(value);
        }

        @Override
        public @Nullable CompoundValue getResult() {
            return empty ? null : super.getResult();
        }
    }

    private static class NullAcceptingPartsAggregator extends PartsAggregator
            implements IValueAggregatorNullAccepting<CompoundValue, CompoundValue> {
        NullAcceptingPartsAggregator(List<? extends IValueAggregator<?, ?>> aggregators) {
            super(aggregators);
        }

        @Override
        public void add(@Nullable CompoundValue value) {
            super.add(value);
        }
    }
}
