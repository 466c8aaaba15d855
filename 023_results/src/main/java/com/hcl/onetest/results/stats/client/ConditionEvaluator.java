/*
 * Tests a record's properties against a stats-plan condition; callers compare against the shared
 * always and never constants by identity to keep or drop processing.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.plan.Condition;

public interface ConditionEvaluator {
    ConditionEvaluator ALWAYS_MATCH = p -> true;
    ConditionEvaluator NEVER_MATCH = p -> false;

    static ConditionEvaluator create(final Condition condition, final ResolvedPropertyBag context) {
        return ConditionEvaluatorFactory.create(condition, context);
    }

    boolean matches(ILogProperties properties);
}
