package com.hcl.onetest.results.stats.aggregation.value.stat;

import java.util.NoSuchElementException;
import java.util.Set;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.TextValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * The concatenation of text measurements.
 */
@EqualsAndHashCode(callSuper = false)
@RequiredArgsConstructor
public class ConcatenatedTextValue extends StatValue {

    private final String text;

    public String text() {
        return text;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_CONCATENATION;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.CONCATENATION) {
            return new TextValue(text);
        }
        throw new NoSuchElementException();
    }

    public static IValueAggregatorNullProducing<ConcatenatedTextValue, ConcatenatedTextValue> concatAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private StringBuilder builder;

            @Override
            public void add(ConcatenatedTextValue val) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                builder.append(val.text);
            }

            @Override
            public ConcatenatedTextValue getResult() {
                return builder == null ? null : new ConcatenatedTextValue(builder.toString());
            }
        };
    }
}
