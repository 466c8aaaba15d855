/*
 * Turns an activity's or event's properties into an immutable chain of partition nodes. Each
 * processor takes the node built so far and returns either a new node appended to it or the same
 * node, and wrap chains several processors so that each one's result is the next one's input.
 * Lookups such as findTerm, findValue and findVariablePartitions walk from the newest node back
 * toward EMPTY_NODE, so the nearest match wins. serialize writes the chain from root to leaf as
 * ';'-separated segments, and deserialize rebuilds an equivalent chain from that text through the
 * stats plan and the output.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.Partition;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Classes used to fill {@link IPartitionNode}.
 */
class PartitionProcessors {

	/**
	 * Returns the parent node unchanged, so it adds no level to the chain.
	 */
	public static final IPartitionProcessor NOOP = (activity, properties, parentNode, out) -> parentNode;

	/** Given a stream of processors, wraps them in an appropriate list.
	 * @param processors processors to wrap, may contain nulls which will be ignored
	 * @return a list appropriate for the given processors */
	public static IPartitionProcessor wrap(Stream<IPartitionProcessor> processors) {
		// Nulls are dropped before counting. For example, a stream of [p, null] has length 1 and
		// returns p itself, with no compound wrapper.
		final IPartitionProcessor[] all = processors.filter(Objects::nonNull).toArray(IPartitionProcessor[]::new);
		switch (all.length) {
			case 0:
				return NOOP;
			case 1:
				return all[0];
			default:
				return new CompoundPartitionProcessor(all);
		}
	}

	/**
	 * Returns the node that the next processor should extend, which may be parentNode itself when
	 * nothing is added; activity may be null.
	 */
	public interface IPartitionProcessor {

		IPartitionNode process(@Nullable IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out);
	}

	@RequiredArgsConstructor
	private static class CompoundPartitionProcessor implements IPartitionProcessor {

		private final IPartitionProcessor[] all;

		@Override
		public IPartitionNode process(@Nullable IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out) {
			// Order matters here: each processor sees the node built by the earlier ones. A
			// partition can therefore find its parent partition's term through findTerm only if
			// the parent's processor ran first.
			IPartitionNode ret = parentNode;
			for (IPartitionProcessor p : all) {
				ret = p.process(activity, properties, ret, out);
			}
			return ret;
		}
	}

	/**
	 * Generates the partition from an activity start event.
	 */
	@RequiredArgsConstructor
	public static class PartitionByActivityProcessor implements IPartitionProcessor {

		protected final AppliedPartition partition;

		@Override
		public IPartitionNode process(@Nullable IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out) {
			// The parent term comes from the chain built so far, so the term is created or fetched
			// under it; it is null when the partition has no parent.
			final AppliedTerm term = partition.createOrGetTerm(activity, getParentTerm(parentNode), out);
			return parentNode.append(partition, term);
		}

		protected final @Nullable ITermHandle getParentTerm(IPartitionNode parentNode) {
			// Returns null both when the partition has no parent and when the chain holds no term
			// for that parent.
			final AppliedPartition parent = partition.getParent();
			if (parent == null) {
				return null;
			} else {
				return parentNode.findTerm(parent);
			}
		}
	}

	@RequiredArgsConstructor
	public static class PartitionByStringPropertyProcessor implements IPartitionProcessor {

		protected final AppliedPartition partition;
		protected final String property;

		@Override
		public IPartitionNode process(@Nullable IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out) {
			final String value = properties.getValue(property);
			// The term is keyed by the property's string value under the parent term found in the
			// current chain.
			AppliedTerm term = partition.createOrGetTerm(value, getParentTerm(parentNode), out);
			return parentNode.append(partition, term);
		}

		protected final @Nullable ITermHandle getParentTerm(IPartitionNode parentNode) {
			final AppliedPartition parent = partition.getParent();
			if (parent == null) {
				return null;
			} else {
				return parentNode.findTerm(parent);
			}
		}
	}

	public static class VariadicPartitionProcessor extends PartitionByStringPropertyProcessor {

		/**
		 * Holds one applied sub-partition per map key, created on first sight. computeIfAbsent on
		 * a ConcurrentHashMap is atomic, so each key gets a single instance even if process runs
		 * on several threads.
		 */
		private final Map<String, AppliedPartition> actualPartitions = new ConcurrentHashMap<>();

		public VariadicPartitionProcessor(AppliedPartition partition, String property) {
			super(partition, property);
		}

		@Override
		public IPartitionNode process(IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out) {
			// The property holds a map from sub-property name to term string. For example, {a=x,
			// b=y} yields sub-partitions "a" and "b" with terms x and y, stored at matching
			// indexes in the two arrays.
			final Map<String, String> partsAndTerms = getVariableTerms(properties);
			if (partsAndTerms.isEmpty()) {
				// No property map or no entries, ignore
				return parentNode;
			}

			final AppliedPartition[] variablePartitions = new AppliedPartition[partsAndTerms.size()];
			final AppliedTerm[] terms = new AppliedTerm[partsAndTerms.size()];
			int i = 0;
			for (Map.Entry<String, String> e : partsAndTerms.entrySet()) {
				final AppliedPartition part = actualPartitions.computeIfAbsent(e.getKey(), p -> partition.withSubProperty(p, out));
				variablePartitions[i] = part;
				// Every sub-partition's term uses the same parent term, which is looked up from
				// the variadic partition's own parent through the inherited getParentTerm.
				terms[i] = part.createOrGetTerm(e.getValue(), getParentTerm(parentNode), out);
				++i;
			}
			// All sub-partitions go into one node, keyed by the variadic partition, so
			// findVariablePartitions can return them together.
			return parentNode.append(partition, variablePartitions, terms);
		}

		private Map<String, String> getVariableTerms(ILogProperties properties) {
			// The property value is taken as a string map; a null value becomes an empty map,
			// which makes process skip this processor.
			@SuppressWarnings("unchecked") final Map<String, String> value = properties.getValue(property);
			return (value == null) ? Collections.emptyMap() : value;
		}
	}

	@RequiredArgsConstructor
	public static class ParameterizeByStringPropertyProcessor implements IPartitionProcessor {

		private final AppliedParameter parameter;
		private final String property;

		@Override
		public IPartitionNode process(IActivityHandle activity, ILogProperties properties, IPartitionNode parentNode, IStatsOutput out) {
			final String value = properties.getValue(property);
			// The value is stored as given, even if null; getValues and serialize both turn null
			// into an empty string.
			return parentNode.append(parameter, value);
		}
	}

	public static abstract class IPartitionNode {

		public IPartitionNode append(AppliedPartition partition, AppliedTerm term) {
			return new ChainedPartitionNode(this, partition, term);
		}

		public IPartitionNode append(AppliedParameter parameter, String value) {
			return new ChainedParameterNode(this, parameter, value);
		}

		public IPartitionNode append(AppliedPartition variadicPartition, AppliedPartition[] variablePartitions, AppliedTerm[] terms) {
			return new ChainedVariadicPartitionNode(this, variadicPartition, variablePartitions, terms);
		}

		/**
		 * Returns the term recorded for this exact partition instance in the chain, or null if no
		 * node holds one.
		 */
		public abstract @Nullable AppliedTerm findTerm(AppliedPartition partition);

		public abstract @Nullable String findValue(AppliedParameter parameter);

		public abstract void findVariablePartitions(AppliedPartition variadicPartition, List<AppliedPartition> result);

		/**
		 * Returns terms in the same order as partitions. For example, for [A, B] on a chain
		 * holding only A, the result is [termA, B's term for a null value], where B's term is
		 * created under whatever parent term the chain holds.
		 */
		public AppliedTerm[] getTerms(AppliedPartition[] partitions, IRawStatsOutput<Value> out) {
			final AppliedTerm[] ret = new AppliedTerm[partitions.length];
			for (int i = 0; i < ret.length; ++i) {
				final AppliedPartition partition = partitions[i];
				AppliedTerm term = findTerm(partition);
				if (term == null) {
					// Term is missing, implicitly add dummy terms for properties missing from the statistics
					term = partition.createOrGetTerm((String) null, getParentTerm(partition), out);
				}
				ret[i] = term;
			}
			return ret;
		}

		/**
		 * The parent's term is looked up on this whole chain, as a processor would see it.
		 */
		private @Nullable AppliedTerm getParentTerm(AppliedPartition partition) {
			final AppliedPartition parent = partition.getParent();
			if (parent == null) {
				return null;
			} else {
				return findTerm(parent);
			}
		}

		/**
		 * Missing or null values become "", so the list always has exactly parameters.length
		 * entries, in order.
		 */
		public List<String> getValues(AppliedParameter[] parameters) {
			final List<String> ret = new ArrayList<>(parameters.length);
			for (AppliedParameter p : parameters) {
				String v = findValue(p);
				ret.add(v == null ? "" : v);
			}
			return ret;
		}

		/**
		 * Collects the sub-partitions of each variadic partition in the order given, all appended
		 * to one shared list.
		 */
		public List<AppliedPartition> getVariablePartitions(AppliedPartition[] variadicPartitions) {
			final List<AppliedPartition> ret = new ArrayList<>();
			for (AppliedPartition p : variadicPartitions) {
				findVariablePartitions(p, ret);
			}
			return ret;
		}

		public abstract void serialize(StringBuilder sb, IStatsOutput out);

		/**
		 * The root is recognised by reference to EMPTY_NODE, so it writes nothing and no leading
		 * ';' appears. For example, EMPTY -> A -> B produces "A-segment;B-segment".
		 */
		protected final static StringBuilder serializeParent(IPartitionNode parent, StringBuilder sb, IStatsOutput out) {
			if (parent != EMPTY_NODE) {
				parent.serialize(sb, out);
				sb.append(';');
			}
			return sb;
		}
	}

	/**
	 * Root sentinel: every lookup ends here with nothing found, and it serializes to an empty
	 * string.
	 */
	public static final IPartitionNode EMPTY_NODE = new IPartitionNode() {

		@Override
		public @Nullable AppliedTerm findTerm(AppliedPartition partition) {
			return null;
		}

		@Override
		public @Nullable String findValue(AppliedParameter parameter) {
			return null;
		}

		@Override
		public void findVariablePartitions(AppliedPartition variadicPartition, List<AppliedPartition> result) {
		}

		@Override
		public void serialize(StringBuilder sb, IStatsOutput out) {
		}
	};

	@RequiredArgsConstructor
	private static class ChainedPartitionNode extends IPartitionNode {

		private final IPartitionNode parent;
		private final AppliedPartition partition;
		private final AppliedTerm term;

		@Override
		public @Nullable AppliedTerm findTerm(AppliedPartition partition) {
			// Matching is by reference, so only the same AppliedPartition instance matches; this
			// node takes precedence over its ancestors.
			if (partition == this.partition) {
				return this.term;
			} else {
				return this.parent.findTerm(partition);
			}
		}

		@Override
		public @Nullable String findValue(AppliedParameter parameter) {
			return parent.findValue(parameter);
		}

		@Override
		public void findVariablePartitions(AppliedPartition variadicPartition, List<AppliedPartition> result) {
			parent.findVariablePartitions(variadicPartition, result);
		}

		@Override
		public void serialize(StringBuilder sb, IStatsOutput out) {
			// Writes "<partition definition>=<term id>", where the id is the output's identifier
			// for the term handle.
			serializeParent(parent, sb, out)
					.append(partition.getDefinition().toString())
					.append('=')
					.append(out.getId(term.getHandle()));
		}

		static ChainedPartitionNode parse(StringParser parser, IPartitionNode parent, AppliedStatsPlan statsPlan, IStatsOutput out) {
			// Reverses serialize: the text before '=' is parsed as the partition definition, and
			// the rest of the segment is resolved as a term id into a handle through out.
			final AppliedPartition partition = statsPlan.getOrAddPartition(Partition.parse(parser.readUntilCharAndSkip('=')));
			return new ChainedPartitionNode(parent, partition, new AppliedTerm(out.getTermHandle(parser.remaining().content(), partition.createOrGetHandle(out))));
		}
	}

	@RequiredArgsConstructor
	private static class ChainedVariadicPartitionNode extends IPartitionNode {

		private final IPartitionNode parent;
		private final AppliedPartition variadicPartition;
		private final AppliedPartition[] variablePartitions;
		private final AppliedTerm[] terms;

		@Override
		public @Nullable AppliedTerm findTerm(AppliedPartition p) {
			for (int i = 0; i < variablePartitions.length; ++i) {
				// This node's sub-partitions are checked before the search moves on to the parent.
				if (variablePartitions[i] == p) {
					return terms[i];
				}
			}
			return parent.findTerm(p);
		}

		@Override
		public @Nullable String findValue(AppliedParameter parameter) {
			return parent.findValue(parameter);
		}

		@Override
		public void findVariablePartitions(AppliedPartition variadicPartition, List<AppliedPartition> result) {
			if (variadicPartition == this.variadicPartition) {
				// Only the nearest node for this variadic partition contributes; the search does
				// not continue into ancestors once it matches.
				result.addAll(Arrays.asList(this.variablePartitions));
			} else {
				parent.findVariablePartitions(variadicPartition, result);
			}
		}

		@Override
		public void serialize(StringBuilder sb, IStatsOutput out) {
			// Format: "~<definition without sub-property>" followed by "~<sub-property>=<term id>"
			// for each sub-partition, in array order.
			serializeParent(parent, sb, out)
					.append('~')
					.append(variadicPartition.getDefinition().withSubProperty(null).toString());
			for (int i = 0; i < variablePartitions.length; ++i) {
				sb.append('~')
						.append(variablePartitions[i].getDefinition().subProperty())
						.append('=')
						.append(out.getId(terms[i].getHandle()));
			}
		}

		static ChainedVariadicPartitionNode parse(StringParser parser, IPartitionNode parent, AppliedStatsPlan statsPlan, IStatsOutput out) {
			// The definition runs up to the first '~'. The variadic partition is registered with
			// sub-property "*", and each sub-partition under its own name.
			final Partition variadicDef = Partition.parse(parser.untilEndOrOneOf("~"));
			final AppliedPartition variadicPartition = statsPlan.getOrAddPartition(variadicDef.withSubProperty("*"));
			final List<AppliedPartition> variablePartitions = new ArrayList<>();
			final List<AppliedTerm> terms = new ArrayList<>();
			// Each "~name=id" group adds one sub-partition and its term; the loop stops when no
			// further '~' follows.
			while (parser.advanceIfNextCharIs('~')) {
				final AppliedPartition partition = statsPlan.getOrAddPartition(variadicDef.withSubProperty(parser.readUntilCharAndSkip('=').content()));
				variablePartitions.add(partition);
				terms.add(new AppliedTerm(out.getTermHandle(parser.untilEndOrOneOf("~").remaining().content(), partition.createOrGetHandle(out))));
			}
			return new ChainedVariadicPartitionNode(parent, variadicPartition, variablePartitions.toArray(new AppliedPartition[0]), terms.toArray(new AppliedTerm[0]));
		}
	}

	@RequiredArgsConstructor
	private static class ChainedParameterNode extends IPartitionNode {

		private final IPartitionNode parent;
		private final AppliedParameter parameter;
		private final String value;

		@Override
		public @Nullable AppliedTerm findTerm(AppliedPartition partition) {
			return parent.findTerm(partition);
		}

		@Override
		public @Nullable String findValue(AppliedParameter parameter) {
			if (parameter == this.parameter) {
				return this.value;
			} else {
				return this.parent.findValue(parameter);
			}
		}

		@Override
		public void findVariablePartitions(AppliedPartition variadicPartition, List<AppliedPartition> result) {
			parent.findVariablePartitions(variadicPartition, result);
		}

		@Override
		public void serialize(StringBuilder sb, IStatsOutput out) {
			// Format: "!<definition>=<value>" ending with a lone '"'. Embedded quotes are doubled
			// so that readEscapedString('"') can find the end; for example, a"b is written as
			// a""b". A null value is written as empty.
			serializeParent(parent, sb, out)
					.append('!')
					.append(parameter.getDefinition().toString())
					.append('=')
					.append((value == null ? "" : value).replace("\"", "\"\""))
					.append('"');
		}

		static ChainedParameterNode parse(StringParser parser, IPartitionNode parent, AppliedStatsPlan statsPlan) {
			return new ChainedParameterNode(parent,
					statsPlan.getOrAddParameter(Partition.parse(parser.readUntilCharAndSkip('='))),
					parser.readEscapedString('"'));
		}
	}

	/**
	 * Empty input yields EMPTY_NODE. Otherwise each ';'-separated segment is parsed within a
	 * parser bounded at the next ';', and its first character selects the node kind: '!' for a
	 * parameter, '~' for a variadic partition, and anything else for a plain partition. Each new
	 * node uses the previous one as its parent, so the order of the chain matches the text.
	 */
	static IPartitionNode deserialize(StringParser parser, AppliedStatsPlan statsPlan, IStatsOutput out) {
		IPartitionNode node = EMPTY_NODE;
		if (parser.isEmpty()) {
			// No partition at all
			return node;
		}
		do {
			if (parser.advanceIfNextCharIs('!')) {
				node = ChainedParameterNode.parse(parser.untilEndOrOneOf(";"), node, statsPlan);
			} else if (parser.advanceIfNextCharIs('~')) {
				node = ChainedVariadicPartitionNode.parse(parser.untilEndOrOneOf(";"), node, statsPlan, out);
			} else {
				node = ChainedPartitionNode.parse(parser.untilEndOrOneOf(";"), node, statsPlan, out);
			}
		} while (parser.readChar() == ';');
		return node;
	}
}
