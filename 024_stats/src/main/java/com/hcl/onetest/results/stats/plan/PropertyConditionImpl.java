/*
 * Holds a property name and the evaluation applied to it, and writes both as an id and as
 * expression text, with the property first and the evaluation appended after it.
 */
package com.hcl.onetest.results.stats.plan;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Data class for {@link Condition.PropertyCondition}.
 */
@RequiredArgsConstructor
@Getter
@EqualsAndHashCode
final class PropertyConditionImpl extends BaseCondition implements Condition.PropertyCondition {
    private final String property;
    private final BaseEvaluation evaluation;

    @Override
    public void toId(final IdBuilder b) {
        b.append("p")
                .appendString(property)
                .append(evaluation);
    }

    @Override
    protected void toExpression(final StringBuilder sb, boolean parenthesize) {
        // Only names that contain a quote are quoted; for example a"b is written as "a""b", while
        // plain names are written bare.
        if (property.contains("\"")) {
            // Quote the property name, doubling any embedded quotes
            sb.append('"').append(property.replace("\"", "\"\"")).append('"');
        } else {
            sb.append(property);
        }
        sb.append(evaluation);
    }
}
