/*
 * Holds one integer comparison, an operator and a long operand, as an immutable condition. It
 * renders the comparison two ways: as a compact identifier (an operator code followed by the
 * value) and as a readable expression fragment. Lombok supplies the constructor, fluent getters
 * and equality over both fields.
 */
package com.hcl.onetest.results.stats.plan;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode
final class IntegerPropertyComparisonImpl extends BaseEvaluation implements Condition.IntegerPropertyComparison {
    private final Condition.NumberComparisonOperator operator;
    private final long value;

    /**
     * Maps each of the six operators to a two-letter code starting with "i", so the kind of
     * comparison stays distinct inside the identifier. Any other constant reaches the default
     * branch and throws.
     */
    private String id() {
        switch (operator) {
            case EQUAL -> {
                return "ie";
            }
            case GREATER_THAN -> {
                return "ig";
            }
            case GREATER_THAN_OR_EQUAL -> {
                return "ih";
            }
            case LESS_THAN -> {
                return "il";
            }
            case LESS_THAN_OR_EQUAL -> {
                return "im";
            }
            case NOT_EQUAL -> {
                return "iq";
            }
            default -> throw new IllegalStateException();
        }
    }

    @Override
    public void toId(IdBuilder b) {
        // The code comes first and the operand second, so two comparisons with the same value but
        // different operators produce different identifiers.
        b.append(id()).appendLong(value);
    }

    @Override
    protected void toExpression(StringBuilder sb) {
        // The leading space lets this fragment follow a property name directly. The operator is
        // written through its string form, not its short code.
        sb.append(' ').append(operator).append(' ').append(value);
    }
}
