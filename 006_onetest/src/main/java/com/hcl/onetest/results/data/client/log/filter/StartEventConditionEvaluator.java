package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterRule;
import com.hcl.onetest.results.data.client.filter.Filterable;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.client.ConditionEvaluator;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import lombok.RequiredArgsConstructor;

/**
 * Used to evaluate logs for starting a new tree based on activity or event satisfying a filter condition.
 */
abstract class StartEventConditionEvaluator {
    /**
     * Whether the given activity or event satisfies the evaluator's condition.
     *
     * @param activityProperties for the activity that contains the event
     * @param eventProperties for the event
     * @param countingNode state
     * @return true if the condition is satisfied
     */
    abstract boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
        CountingNode countingNode);

    /**
     * Build the evaluator tree for an entire filter arrangement.
     *
     * @param rules the filter rules
     * @param activity type
     * @param event type
     * @return the evaluator
     */
    static StartEventConditionEvaluator buildEventCondition(List<FilterRule> rules, ResolvedActivityType activity,
        ResolvedEventType event) {

        // A single rule takes the direct path, where an exclude is a plain negation and its bounds
        // are not applied; with two or more rules each is wrapped as a RuleEvaluator and its
        // bounds are counted.
        if (rules.size() == 1) {
            return singletonEvaluator(rules.get(0), activity, event);
        } else {
            // An empty rule list also lands here and yields a CompoundEvaluator with no rules,
            // whose matches always throws.
            var ruleEvaluators = new RuleEvaluator[rules.size()];
            for (int i = 0; i < ruleEvaluators.length; i++) {
                ruleEvaluators[i] = ruleEvaluator(rules.get(i), activity, event);
            }
            return new CompoundEvaluator(ruleEvaluators);
        }
    }

    /**
     * Shared singleton; negate compares against it by identity to fold a negation into NEVER_MATCH
     * instead of wrapping it.
     */
    static final StartEventConditionEvaluator ALWAYS_MATCH = new StartEventConditionEvaluator() {
        @Override
        boolean matches(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode) {
            return true;
        }
    };

    static final StartEventConditionEvaluator NEVER_MATCH = new StartEventConditionEvaluator() {
        @Override
        boolean matches(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode) {
            return false;
        }
    };

    /**
     * Counting based on the count state.
     */
    private static class CountingEvaluator extends StartEventConditionEvaluator {
        /**
         * The rule that defines this evaluator.
         */
        private final FilterRule rule;

        /**
         * The chained evaluator on the other side of this counter i.e. this evaluator counts matches for the evaluator it is
         * chained to.
         */
        private final StartEventConditionEvaluator chain;

        /**
         * The state of the counter, starting at the negated threshold.
         */
        private final AtomicLong count;

        /**
         * Limit: the maximum number of matches that are permitted, taken from the rule's bounds.
         */
        private final long limit;

        CountingEvaluator(FilterRule rule, StartEventConditionEvaluator chain) {
            this.rule = rule;
            this.chain = chain;
            // The counter starts at minus the threshold, so the first threshold matches read
            // negative and are rejected. For example, threshold 2 and limit 3 start at -2; calls
            // reading -2 and -1 are rejected, 0, 1 and 2 pass, and 3 or more are rejected.
            this.count = new AtomicLong(-rule.bounds().threshold());
            this.limit = rule.bounds().limit();
        }

        @Override
        boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
            CountingNode countingNode) {
            // The chained condition is evaluated first, and only a chain match advances the
            // counter, so the count tracks matches and not calls.
            final boolean chainMatch = chain.matches(activityProperties, eventProperties, countingNode);
            if (chainMatch) {
                // The count is taken through the counting node rather than from the field
                // directly, so the node decides which counter state is advanced for this rule.
                long c = countingNode.getAndIncrement(rule, count);
                // A chain match outside the window of [0, limit) is reported as no match, which
                // turns an include or exclude rule into NONE for that event; limit -1 means no limit.
                if (c < 0 || (limit != -1 && c >= limit)) {
                    return false;
                }
            }
            return chainMatch;
        }
    }

    private enum RuleOutcome {
        INCLUDE, EXCLUDE, NONE;
    }

    /**
     * Functional interface for evaluating a part of a filter, producing one of the outcomes defined in
     * {@link RuleOutcome}.
     *
     * These evaluation rules are used to build up a compound output when all filters are evaluated: the rules are tried
     * in order and the first one that yields "include" or "exclude" decides the result.
     */
    private interface RuleEvaluator {
        RuleOutcome evaluate(ILogProperties activityProperties, ILogProperties eventProperties,
            CountingNode countingMap);
    }

    /**
     * Build a rule for the evaluator that associates the condition with the inclusion operator, wrapping the condition
     * in a counter when the rule has bounds.
     */
    private static RuleEvaluator ruleEvaluator(FilterRule rule, ResolvedActivityType activity,
        ResolvedEventType event) {
        var ev = evaluator(rule.filterable(), activity, event);
        // A rule without bounds is evaluated uncounted.
        if (rule.bounds() != null) {
            ev = new CountingEvaluator(rule, ev);
        }
        // A match of the condition gives the rule's verdict; a miss gives NONE, so the next rule
        // is tried.
        return rule.include() ? include(ev) : exclude(ev);
    }

    /**
     * Evaluates to {@link RuleOutcome#INCLUDE} or {@link RuleOutcome#NONE} depending on whether the condition matches.
     */
    private static RuleEvaluator include(StartEventConditionEvaluator ev) {
        return (activityProperties, eventProperties,
            countingMap) -> ev.matches(activityProperties, eventProperties, countingMap) ? RuleOutcome.INCLUDE
                : RuleOutcome.NONE;
    }

    /**
     * Evaluates to {@link RuleOutcome#EXCLUDE} or {@link RuleOutcome#NONE} depending on whether the condition matches.
     */
    private static RuleEvaluator exclude(StartEventConditionEvaluator ev) {
        return (activityProperties, eventProperties,
            countingMap) -> ev.matches(activityProperties, eventProperties, countingMap) ? RuleOutcome.EXCLUDE
                : RuleOutcome.NONE;
    }

    private static StartEventConditionEvaluator evaluator(Filterable filterable, ResolvedActivityType activity,
        ResolvedEventType event) {
        // A non-type filterable, or a type with no condition, matches everything.
        if (filterable instanceof Filterable.FilterableType ft && ft.condition() != null) {
            // An activity-anchored condition is tested against the activity's properties; any
            // other anchor is tested against the event's properties.
            if (ft.anchor() instanceof ActivityAnchor) {
                return activityEvaluator(ConditionEvaluator.create(ft.condition(), activity));
            } else {
                return eventEvaluator(ConditionEvaluator.create(ft.condition(), event));
            }
        } else {
            return ALWAYS_MATCH;
        }
    }

    /**
     * The evaluator for the case where there is just a single filter rule. Does not apply the rule's counting bounds.
     *
     * An include-rule is evaluated directly. An exclude-rule is implemented by negating the evaluation.
     */
    private static StartEventConditionEvaluator singletonEvaluator(FilterRule rule, ResolvedActivityType activity,
        ResolvedEventType event) {
        final var ev = evaluator(rule.filterable(), activity, event);
        return rule.include() ? ev : negate(ev);
    }

    /**
     * Invert the evaluation logic.
     */
    private static StartEventConditionEvaluator negate(StartEventConditionEvaluator ev) {
        // Identity checks keep the constant evaluators constant, avoiding a wrapper around them.
        if (ev == ALWAYS_MATCH) {
            return NEVER_MATCH;
        } else if (ev == NEVER_MATCH) {
            return ALWAYS_MATCH;
        } else {
            return new StartEventConditionEvaluator() {
                @Override
                boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
                    CountingNode countingNode) {
                    return !ev.matches(activityProperties, eventProperties, countingNode);
                }
            };
        }
    }

    private static StartEventConditionEvaluator activityEvaluator(ConditionEvaluator evaluator) {
        return new StartEventConditionEvaluator() {
            @Override
            boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
                CountingNode countingNode) {
                return evaluator.matches(activityProperties);
            }
        };
    }

    private static StartEventConditionEvaluator eventEvaluator(ConditionEvaluator evaluator) {
        return new StartEventConditionEvaluator() {
            @Override
            boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
                CountingNode countingNode) {
                return evaluator.matches(eventProperties);
            }
        };
    }

    @RequiredArgsConstructor
    private static class CompoundEvaluator extends StartEventConditionEvaluator {
        private final RuleEvaluator[] evaluators;

        @Override
        boolean matches(ILogProperties activityProperties, ILogProperties eventProperties,
            CountingNode countingNode) {
            // Rules are tried in order and the first INCLUDE or EXCLUDE decides, so earlier rules
            // take precedence and later counters are not advanced.
            for (var ev : evaluators) {
                var res = ev.evaluate(activityProperties, eventProperties, countingNode);
                if (res == RuleOutcome.INCLUDE) {
                    return true;
                } else if (res == RuleOutcome.EXCLUDE) {
                    return false;
                }
            }

            // It is reached when every rule yields NONE, including when there are no rules; the
            // rule list must guarantee a deciding rule.
            throw new IllegalStateException();
        }
    }
}
