package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterBounds;
import com.hcl.onetest.results.data.client.filter.FilterPlan;
import com.hcl.onetest.results.data.client.filter.FilterRule;
import com.hcl.onetest.results.data.client.filter.Filterable;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import lombok.RequiredArgsConstructor;

/**
 * The collection of rules and counting activities associated together.
 * <p>
 * This is the representation of a filter plan, ready to be used by the filter log.
 * <p>
 * A default rule, built by the constructor, is used when no rule matches, and
 * is appended after the matching rules when none of them is concrete.
 */
class AppliedFilterPlan {
	/**
	 * Kept in insertion order; getRules relies on this order, so rules from earlier plans take
	 * precedence.
	 */
	List<FilterRule> rules = new ArrayList<>();
	/**
	 * Groups counting rules by anchor; rules with no bounds or no counting group never enter this
	 * map.
	 */
	private Map<ActivityAnchor, CountingActivity> countingActivities = new HashMap<>();
	final FilterRule defaultRule;
	private final List<FilterRule> defaultRules;

	public AppliedFilterPlan(final boolean includeByDefault) {
		defaultRule = new FilterRule(includeByDefault, Filterable.ALL, null);
		// The singleton list is shared and unmodifiable; callers must not add to what getRules
		// returns.
		defaultRules = Collections.singletonList(defaultRule);
	}

	/**
	 * Coalesces all filter rules of the provided filter plan together with this
	 * one.
	 */
	void addPlan(final FilterPlan plan) {
		// Duplicates are kept; addPlan called twice with the same plan adds its rules twice.
		rules.addAll(plan.rules());
		for (final FilterRule r : plan.rules()) {
			final FilterBounds bounds = r.bounds();
			if (bounds != null) {
				final ActivityAnchor group = bounds.countingGroup();
				if (group != null) {
					countingActivities.computeIfAbsent(group, CountingActivity::new).add(r);
				}
			}
		}
	}

	/**
	 * Obtain the list of rules that matches a particular Filterable.
	 *
	 * @param condition
	 *            Condition used to find relevant rules.
	 */
	private List<FilterRule> getRules(final Predicate<Filterable> condition) {
		// Allocated lazily, so the common case with no matching rule allocates nothing.
		List<FilterRule> ret = null;
		for (final FilterRule r : rules) {
			final Filterable filterable = r.filterable();
			if (condition.test(filterable)) {
				if (ret == null) {
					ret = new ArrayList<>();
				}
				ret.add(r);
				// If the filterable is concrete (not dynamic), the rest of the plan
				// isn't useful, so return immediately
				if (r.isDynamic() == false) {
					return ret;
				}
			}
		}
		if (ret == null) {
			// No rule matched, so only the default decision applies.
			return defaultRules;
		} else {
			ret.add(defaultRule); // Only dynamic rules matched, so the default rule still applies after them
			return ret;
		}
	}

	List<FilterRule> getStartEventRules(final ResolvedEventType event) {
		return getRules(f -> f.matchesStartEvent(event));
	}

	List<FilterRule> getEventRules(final ResolvedEventType event) {
		return getRules(f -> f.matchesEvent(event));
	}

	List<FilterRule> getCountingRules(final ResolvedActivityType activityType) {
		// Takes every group whose anchor the type matches or inherits, so one activity type can
		// collect rules from several groups.
		return countingActivities.values().stream().filter(ca -> activityType.matchesOrInherits(ca.anchor))
				.flatMap(ca -> ca.rules.stream()).toList();
	}

	/**
	 * Returns the stored instance equal to the argument, or null when there is none; CountingNode
	 * compares rules by identity, so this instance is the one to use.
	 */
	FilterRule findRule(final FilterRule rule) {
		for (final FilterRule r : rules) {
			if (r.equals(rule)) {
				return r;
			}
		}
		return null;
	}

	@RequiredArgsConstructor
	static class CountingActivity {
		private final ActivityAnchor anchor;
		private final List<FilterRule> rules = new ArrayList<>();

		void add(final FilterRule rule) {
			rules.add(rule);
		}

		boolean matches(final ResolvedActivityType activityType) {
			return activityType.matchesOrInherits(anchor);
		}
	}

}
