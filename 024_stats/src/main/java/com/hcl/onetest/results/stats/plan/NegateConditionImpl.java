/*
 * Negates another condition. canonicalize folds the constants TRUE and FALSE into their opposites,
 * and wraps any other result in a new negation. The identifier prefixes the inner condition with
 * "n". The expression is "NOT " followed by the inner condition, which is asked to parenthesize
 * itself.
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
final class NegateConditionImpl extends BaseCondition implements Condition.NegateCondition {
    private final BaseCondition condition;

    @Override
    public Condition canonicalize() {
        var cc = condition.canonicalize();
        // The checks compare by reference with the shared constants, so only those exact instances
        // are folded.
        if (cc == FALSE) {
            return TRUE;
        } else if (cc == TRUE) {
            return FALSE;
        }
        // The cast requires canonicalize to return a BaseCondition for any non-constant result.
        return new NegateConditionImpl((BaseCondition) cc);
    }

    @Override
    public void toId(IdBuilder b) {
        b.append("n").append(condition);
    }

    @Override
    protected void toExpression(StringBuilder sb, boolean parenthesize) {
        sb.append("NOT ");
        // Passing true asks the inner expression for parentheses, so NOT applies to the whole
        // inner condition.
        condition.toExpression(sb, true);
    }
}
