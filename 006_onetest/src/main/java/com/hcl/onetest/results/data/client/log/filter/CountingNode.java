/*
 * Immutable chain of per-rule counters, where append returns a new node pointing at the receiver,
 * so earlier chains stay unchanged. getAndIncrement walks from the newest node toward EMPTY and
 * uses the first node whose rule is the same object. If none matches, it falls back to the
 * caller's default counter. serialize writes the chain oldest first.
 */
package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterRule;

import java.util.concurrent.atomic.AtomicLong;

abstract class CountingNode {

	CountingNode append(final FilterRule rule) {
		return new ChainedCountingNode(this, rule);
	}

	CountingNode append(final FilterRule rule, final long count) {
		return new ChainedCountingNode(this, rule, count);
	}

	abstract long getAndIncrement(FilterRule rule, AtomicLong defaultCounter);

	abstract StringBuilder serialize(StringBuilder sb);

	public static final CountingNode EMPTY = new CountingNode() {

		@Override
		public long getAndIncrement(final FilterRule rule, final AtomicLong defaultCounter) {
			return defaultCounter.getAndIncrement();
		}

		@Override
		StringBuilder serialize(final StringBuilder sb) {
			return sb.append(';');
		}

	};

	private static class ChainedCountingNode extends CountingNode {
		private final CountingNode parent;
		private final FilterRule rule;
		private final AtomicLong count;

		public ChainedCountingNode(final CountingNode parent, final FilterRule rule) {
			// Starting at minus the threshold makes the first threshold increments negative: with
			// threshold 2 the counter yields -2, -1, then 0.
			this(parent, rule, -rule.bounds().threshold());
		}

		public ChainedCountingNode(final CountingNode parent, final FilterRule rule, final long count) {
			this.parent = parent;
			this.rule = rule;
			this.count = new AtomicLong(count);
		}

		@Override
		public long getAndIncrement(final FilterRule rule, final AtomicLong defaultCounter) {
			if (rule == this.rule) {
				return count.getAndIncrement();
			} else {
				return parent.getAndIncrement(rule, defaultCounter);
			}
		}

		@Override
		StringBuilder serialize(final StringBuilder sb) {
			parent.serialize(sb);
			// EMPTY already wrote ';', so one node gives ';' then rule=count, and each later node
			// adds ';' before its own pair.
			if (parent != EMPTY) {
				sb.append(';');
			}
			return rule.serializeCompact(sb).append('=').append(count.get());
		}

	}
}
