package com.hcl.onetest.results.stats.aggregation.value;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullAccepting;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.component.ComponentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LastValue;

import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * An item that carries the result of a measurement, and provides aggregators
 * for values of its kind.
 */
public interface Value extends ComponentValue {

    /**
     * @return the discriminator enum for this value type.
     */
    ValueKind kind();

    /**
     * @param <V> the value type we want to aggregate
     * @return an aggregator that will keep the last value from the ones submitted
     */
    static <V extends Value> IValueAggregatorNullProducing<V, LastValue<V>> lastValueAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private V lastValue;

            @Override
            public void add(V value) {
                lastValue = value;
            }

            @Override
            public @Nullable LastValue<V> getResult() {
                // Null signals that nothing was added, which also happens when only null values
                // were added.
                if (lastValue == null) {
                    return null;
                }
                return new LastValue<>(lastValue);
            }
        };
    }

    /**
     * @param <V> the class of the value that we want to count
     * @return an aggregator that can aggregate values and track the number of values received
     */
    static <V extends Value> IValueAggregatorNullProducing<V, CountValue> tickAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private int total = 0;

            // Only the number of calls matters, not the values passed.
            @Override
            public void add(V val) { // NOSONAR unused parameter
                total++;
            }

            @Override
            public @Nullable CountValue getResult() {
                // A zero total means nothing was added, so no count is produced at all rather than
                // a CountValue of 0.
                if (total == 0) {
                    return null;
                }
                return new CountValue(total);
            }
        };
    }

    /**
     * @param <V> the value type we want to aggregate
     * @param aggregators the aggregators to use
     * @return a compound aggregator, producing a {@link CompoundValue}
     */
    static <V extends Value> IValueAggregator<V, CompoundValue> compoundAggregator(List<? extends IValueAggregator<V, ?>> aggregators) {
        return new CompoundAggregator<>(aggregators);
    }

    /**
     * Same as compoundAggregator, but every component must accept null input.
     */
    static <V extends Value> IValueAggregatorNullAccepting<V, CompoundValue> compoundAggregatorNullAccepting(List<IValueAggregatorNullAccepting<V, ?>> aggregators) {
        return new CompoundAggregatorNullAccepting<>(aggregators);
    }

    /**
     * {@link Value} that simply counts the number of occurrences.
     */
    Value TICK = new Value() {
        @Override
        public ValueKind kind() {
            return ValueKind.TICK;
        }

        @Override
        public String toString() {
            return "Tick";
        }
    };

}
