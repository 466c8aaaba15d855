package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterRule;
import com.hcl.onetest.results.data.client.filter.Filterable;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.client.ConditionEvaluator;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import lombok.AllArgsConstructor;

/**
 * Checks whether an event matches the filter rules taking in account the
 * provided conditions on properties and counting conditions.
 * <p>
 * This class creates optimized evaluators from a list of rules applying to a
 * single event type.
 */
abstract class EventConditionEvaluator {

	/**
	 * The counting node supplies counters local to the current scope; evaluators that do no
	 * counting ignore it.
	 */
	abstract boolean matches(ILogProperties eventProperties, CountingNode countingNode);

	static EventConditionEvaluator buildEventCondition(final List<FilterRule> rules, final ResolvedEventType event) {
		// A single rule is built without the compound array and without the default fallback.
		if (rules.size() == 1) {
			return singletonEvaluator(rules.get(0), event);
		} else {
			final RuleEvaluator[] rev = new RuleEvaluator[rules.size()];
			for (int i = 0; i < rev.length; i++) {
				rev[i] = ruleEvaluator(rules.get(i), event);
			}
			return new CompoundEvaluator(rev);
		}
	}

	// ==== Optimization 1: we have special cases to avoid allocating when
	// evaluation statically returns 'true' or 'false'

	static final EventConditionEvaluator ALWAYS_MATCH = new EventConditionEvaluator() {
		@Override
		boolean matches(final ILogProperties eventProperties, final CountingNode countingNode) {
			return true;
		}
	};

	static final EventConditionEvaluator NEVER_MATCH = new EventConditionEvaluator() {
		@Override
		boolean matches(final ILogProperties eventProperties, final CountingNode countingNode) {
			return false;
		}
	};

	// ==== Optimization 2: We have a special case for a single rule to avoid
	// array allocation
	@AllArgsConstructor
	private static class CompoundEvaluator extends EventConditionEvaluator {
		private final RuleEvaluator[] evaluators;

		@Override
		public boolean matches(final ILogProperties eventProperties, final CountingNode countingNode) {
			for (final RuleEvaluator ev : evaluators) {
				final RuleOutcome res = ev.evaluate(eventProperties, countingNode);
				if (res == RuleOutcome.INCLUDE) {
					return true;
				}
				if (res == RuleOutcome.EXCLUDE) {
					return false;
				}
			}
			// The rule list ends with the concrete default rule, which always returns INCLUDE or
			// EXCLUDE, so reaching this line means that invariant does not hold.
			throw new IllegalStateException();
		}
	}

	// ==== Rule evaluator building below
	// Each rule can either include or exclude the event, or have no effect
	// (return NONE)
	private enum RuleOutcome {
		INCLUDE, EXCLUDE, NONE;
	}

	private interface RuleEvaluator {
		RuleOutcome evaluate(ILogProperties eventProperties, CountingNode countingNode);
	}

	private static RuleEvaluator ruleEvaluator(final FilterRule rule, final ResolvedEventType event) {
		EventConditionEvaluator ev = evaluator(rule.filterable(), event);
		if (rule.bounds() != null) {
			ev = new CountingEvaluator(rule, ev);
		}
		// A match yields this rule's decision; a non-match yields NONE and evaluation moves on to
		// the next rule.
		return rule.include() ? include(ev) : exclude(ev);
	}

	private static RuleEvaluator include(final EventConditionEvaluator ev) {
		return (ep, cn) -> ev.matches(ep, cn) ? RuleOutcome.INCLUDE : RuleOutcome.NONE;
	}

	private static RuleEvaluator exclude(final EventConditionEvaluator ev) {
		return (ep, cn) -> ev.matches(ep, cn) ? RuleOutcome.EXCLUDE : RuleOutcome.NONE;
	}

	private static EventConditionEvaluator evaluator(final Filterable filterable, final ResolvedEventType event) {
		if (filterable instanceof Filterable.FilterableType filterableType) {
			if (filterableType.condition() != null) {
				// Turn a regular condition into an evaluator
				return evaluator(ConditionEvaluator.create(filterableType.condition(), event));
			} else {
				// No condition: the rule applies to every event of the type
				return ALWAYS_MATCH;
			}
		} else {
			// Not a typed filterable: no condition to evaluate
			return ALWAYS_MATCH;
		}
	}

	/**
	 * Special case when there is only a single rule for an event. This special case
	 * avoids allocation by directly generating the right evaluation.
	 */
	private static EventConditionEvaluator singletonEvaluator(final FilterRule rule, final ResolvedEventType event) {
		final EventConditionEvaluator ev = evaluator(rule.filterable(), event);
		// An excluding rule inverts the match, so matching events are dropped.
		return rule.include() ? ev : negate(ev);
	}

	private static EventConditionEvaluator negate(final EventConditionEvaluator ev) {
		// Constants invert to constants, so no new object is allocated.
		if (ev == ALWAYS_MATCH) {
			return NEVER_MATCH;
		} else if (ev == NEVER_MATCH) {
			return ALWAYS_MATCH;
		} else {
			return new EventConditionEvaluator() {
				@Override
				public boolean matches(final ILogProperties eventProperties, final CountingNode countingNode) {
					return !ev.matches(eventProperties, countingNode);
				}
			};
		}
	}

	private static EventConditionEvaluator evaluator(final ConditionEvaluator evaluator) {
		return new EventConditionEvaluator() {
			@Override
			boolean matches(final ILogProperties eventProperties, final CountingNode node) {
				return evaluator.matches(eventProperties);
			}
		};
	}

	private static class CountingEvaluator extends EventConditionEvaluator {
		private final FilterRule rule;
		private final EventConditionEvaluator chain;

		private final AtomicLong count;
		private final long limit;

		CountingEvaluator(final FilterRule rule, final EventConditionEvaluator chain) {
			this.rule = rule;
			this.chain = chain;
			// Fallback counter used when the counting node has no entry for this rule; starting at
			// -threshold skips the first threshold matches.
			this.count = new AtomicLong(-rule.bounds().threshold());
			this.limit = rule.bounds().limit();
		}

		@Override
		public boolean matches(final ILogProperties eventProperties, final CountingNode countingNode) {
			final boolean chainMatch = chain.matches(eventProperties, countingNode);
			if (chainMatch) {
				// The count advances only on matching events; the negative start skips the first
				// threshold matches.
				final long c = countingNode.getAndIncrement(rule, count);
				// With threshold 2 and limit 3, matches 1–2 give -2 and -1, matches 3–5 give 0–2
				// and pass, and later ones return 3 or more and are rejected; limit -1 means no limit.
				if (c < 0 || (limit != -1 && c >= limit)) {
					return false;
				}
			}
			return chainMatch;
		}
	}
}
