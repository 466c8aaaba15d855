package com.hcl.onetest.results.stats.plan;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Data class for an (in)equality {@link Condition.FloatPropertyComparison} within a tolerance.
 */
@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = false)
final class FloatPropertyEqualityImpl extends BaseEvaluation implements Condition.FloatPropertyComparison {

    /** Keyword of the tolerance in expressions: {@code x = 1.5 DELTA 0.01}. */
    static final String DELTA = "DELTA";

    private final Condition.NumberComparisonOperator operator;
    private final double value;
    private final double delta;

    @Override
    public void toId(final IdBuilder b) {
        b.append(operator == Condition.NumberComparisonOperator.EQUAL ? "fE" : "fQ")
         .appendDouble(value).appendDouble(delta);
    }

    @Override
    protected void toExpression(final StringBuilder sb) {
        sb.append(' ').append(operator).append(' ').append(value).append(' ').append(DELTA).append(' ').append(delta);
    }
}
