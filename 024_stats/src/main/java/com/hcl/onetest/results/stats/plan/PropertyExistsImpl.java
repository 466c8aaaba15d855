package com.hcl.onetest.results.stats.plan;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * An evaluation that verifies the presence or absence of a property.
 *
 * <p>Data class with two instances - use {@link #POSITIVE} or {@link #NEGATIVE}.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
@EqualsAndHashCode
final class PropertyExistsImpl extends BaseEvaluation implements Condition.PropertyExists {
    /**
     * The constructor is private, so these two constants are the only instances.
     */
    static final PropertyExistsImpl POSITIVE = new PropertyExistsImpl(true);
    static final PropertyExistsImpl NEGATIVE = new PropertyExistsImpl(false);
    private final boolean exists;

    @Override
    public void toId(final IdBuilder b) {
        // "pe" marks presence and "pn" marks absence in condition ids.
        b.append(exists ? "pe" : "pn");
    }

    @Override
    protected void toExpression(final StringBuilder sb) {
        // The leading space separates the keyword from the property name written before it.
        sb.append(exists ? " EXISTS" : " NOT EXISTS");
    }
}
