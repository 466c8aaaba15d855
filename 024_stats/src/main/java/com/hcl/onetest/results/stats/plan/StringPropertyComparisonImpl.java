package com.hcl.onetest.results.stats.plan;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Data class for {@link Condition.StringPropertyComparison}.
 */
@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = false)
final class StringPropertyComparisonImpl extends BaseEvaluation implements Condition.StringPropertyComparison {

    private final Condition.StringComparisonOperator operator;
    private final String value;

    static String tag(Condition.StringComparisonOperator operator) {
        switch (operator) {
            case EQUAL:
                return "se";
            case NOT_EQUAL:
                return "sq";
            case EQUAL_IGNORE_CASE:
                return "si";
            case NOT_EQUAL_IGNORE_CASE:
                return "sj";
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void toId(final IdBuilder b) {
        b.append(tag(operator)).appendString(value);
    }

    @Override
    protected void toExpression(final StringBuilder sb) {
        sb.append(' ').append(operator).append(' ')
          .append('"').append(value.replace("\"", "\"\"")).append('"');
    }
}
