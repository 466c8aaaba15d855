package com.hcl.onetest.results.stats.plan;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Data class for an ordering {@link Condition.FloatPropertyComparison}, which has no tolerance.
 */
@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = false)
final class FloatPropertyComparisonImpl extends BaseEvaluation implements Condition.FloatPropertyComparison {

    private final Condition.NumberComparisonOperator operator;
    private final double value;

    @Override
    public double delta() {
        return 0.0;
    }

    static String tag(Condition.NumberComparisonOperator operator) {
        switch (operator) {
            case EQUAL:
                return "fe";
            case NOT_EQUAL:
                return "fq";
            case GREATER_THAN:
                return "fg";
            case GREATER_THAN_OR_EQUAL:
                return "fh";
            case LESS_THAN:
                return "fl";
            case LESS_THAN_OR_EQUAL:
                return "fm";
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void toId(final IdBuilder b) {
        b.append(tag(operator)).appendDouble(value);
    }

    @Override
    protected void toExpression(final StringBuilder sb) {
        sb.append(' ').append(operator).append(' ').append(value);
    }
}
