/*
 * Tests a property against a regular expression, for a match or a non-match, and renders that test
 * both as an id (a two-letter operator code, then the pattern text) and as quoted expression text.
 * Equality and hashing compare the pattern's source text, because Pattern itself does not define
 * value equality.
 */
package com.hcl.onetest.results.stats.plan;

import java.util.Objects;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Data class for {@link Condition.RegexPropertyComparison}.
 */
@RequiredArgsConstructor
@Getter
final class RegexPropertyComparisonImpl extends BaseEvaluation
        implements Condition.RegexPropertyComparison {

    private final Condition.RegexComparisonOperator operator;
    private final Pattern value;

    /**
     * Maps each operator to its id code; any other constant throws, so a new operator needs a case
     * here.
     */
    private String id() {
        switch (operator) {
            case MATCH:
                return "sm";
            case NOT_MATCH:
                return "sn";
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void toId(final IdBuilder b) {
        b.append(id()).appendString(value.toString());
    }

    @Override
    protected void toExpression(final StringBuilder sb) {
        // The leading space separates this text from the property name written before it; embedded
        // quotes are doubled, so a"b becomes "a""b".
        sb.append(' ')
          .append(operator)
          .append(' ')
          .append('"')
          .append(value.toString().replace("\"", "\"\""))
          .append('"');
    }

    /**
     * Hashes the pattern text, not the Pattern object, so that it stays consistent with equals
     * below.
     */
    @Override
    public int hashCode() {
        return Objects.hash(operator, value.toString());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegexPropertyComparisonImpl)) {
            return false;
        }
        final RegexPropertyComparisonImpl other = (RegexPropertyComparisonImpl) obj;
        return operator == other.operator && Objects.equals(value.toString(), other.value.toString());
    }
}
