/*
 * Defines the public model of conditions: leaves pair a property name with an evaluation, and
 * other nodes negate a condition or join several with AND or OR. Conditions come from
 * property(...) builder chains and the and, or and not factories, or are parsed from id text or
 * expression text. Each condition can be written back in both forms. canonicalize lets compound
 * conditions fold away the shared TRUE and FALSE constants. The factories cast to BaseCondition,
 * so each implementation must extend it.
 */
package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.data.parser.LexicalParser;
import com.hcl.onetest.results.data.parser.StringParser;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

public interface Condition {
	/**
	 * Only property(name) creates this builder. Each method pairs the fixed name with one
	 * evaluation in a new PropertyConditionImpl, so one builder can yield several independent
	 * conditions.
	 */
	@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
	public static class PropertyConditionBuilder {
		private final String property;

		public PropertyCondition exists() {
			return condition(PropertyExistsImpl.POSITIVE);
		}

		public PropertyCondition doesNotExist() {
			return condition(PropertyExistsImpl.NEGATIVE);
		}

		public PropertyCondition isEqualTo(final String value) {
			return condition(new StringPropertyComparisonImpl(StringComparisonOperator.EQUAL, value));
		}

		public PropertyCondition isEqualIgnoringCaseTo(final String value) {
			return condition(new StringPropertyComparisonImpl(StringComparisonOperator.EQUAL_IGNORE_CASE, value));
		}

		public PropertyCondition isNotEqualTo(final String value) {
			return condition(new StringPropertyComparisonImpl(StringComparisonOperator.NOT_EQUAL, value));
		}

		public PropertyCondition isNotEqualIgnoringCaseTo(final String value) {
			return condition(new StringPropertyComparisonImpl(StringComparisonOperator.NOT_EQUAL_IGNORE_CASE, value));
		}

		public PropertyCondition matches(final Pattern regex) {
			return condition(new RegexPropertyComparisonImpl(RegexComparisonOperator.MATCH, regex));
		}

		/**
		 * Compiles first, so an invalid regex throws PatternSyntaxException from this call.
		 */
		public PropertyCondition matchesRegex(final String regex) {
			return matches(Pattern.compile(regex));
		}

		public PropertyCondition doesNotMatch(final Pattern regex) {
			return condition(new RegexPropertyComparisonImpl(RegexComparisonOperator.NOT_MATCH, regex));
		}

		public PropertyCondition doesNotMatchRegex(final String regex) {
			return doesNotMatch(Pattern.compile(regex));
		}

		/**
		 * The long and double overloads decide the stored kind. isLessThan(5) binds to the long
		 * version, since int widening to long is the more specific match. isLessThan(5.0) builds a
		 * FloatPropertyComparisonImpl.
		 */
		public PropertyCondition isLessThan(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.LESS_THAN, value));
		}

		public PropertyCondition isLessThanOrEqualTo(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.LESS_THAN_OR_EQUAL, value));
		}

		public PropertyCondition isEqualTo(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.EQUAL, value));
		}

		public PropertyCondition isNotEqualTo(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.NOT_EQUAL, value));
		}

		public PropertyCondition isGreaterThan(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.GREATER_THAN, value));
		}

		public PropertyCondition isGreaterThanOrEqualTo(final long value) {
			return condition(new IntegerPropertyComparisonImpl(NumberComparisonOperator.GREATER_THAN_OR_EQUAL, value));
		}

		public PropertyCondition isLessThan(final double value) {
			return condition(new FloatPropertyComparisonImpl(NumberComparisonOperator.LESS_THAN, value));
		}

		public PropertyCondition isLessThanOrEqualTo(final double value) {
			return condition(new FloatPropertyComparisonImpl(NumberComparisonOperator.LESS_THAN_OR_EQUAL, value));
		}

		/**
		 * Floating equality always needs a delta and uses FloatPropertyEqualityImpl.
		 * isEqualTo(0.5) does not compile, because a double narrows to neither long, String nor
		 * boolean.
		 */
		public PropertyCondition isEqualTo(final double value, final double delta) {
			return condition(new FloatPropertyEqualityImpl(NumberComparisonOperator.EQUAL, value, delta));
		}

		public PropertyCondition isNotEqualTo(final double value, final double delta) {
			return condition(new FloatPropertyEqualityImpl(NumberComparisonOperator.NOT_EQUAL, value, delta));
		}

		public PropertyCondition isGreaterThan(final double value) {
			return condition(new FloatPropertyComparisonImpl(NumberComparisonOperator.GREATER_THAN, value));
		}

		public PropertyCondition isGreaterThanOrEqualTo(final double value) {
			return condition(new FloatPropertyComparisonImpl(NumberComparisonOperator.GREATER_THAN_OR_EQUAL, value));
		}

		/**
		 * Reuses the two shared instances instead of allocating a new one.
		 */
		public PropertyCondition isEqualTo(final boolean value) {
			return condition(value ? BooleanPropertyEqualImpl.TRUE : BooleanPropertyEqualImpl.FALSE);
		}

		private PropertyCondition condition(final BaseEvaluation eval) {
			return new PropertyConditionImpl(property, eval);
		}
	}

	/**
	 * Prints its constant name, so a compound expression joins operands as in "x AND y".
	 */
	public static enum LogicalOperator {
		AND, OR;
	}

	@RequiredArgsConstructor
	public static enum StringComparisonOperator {
		/**
		 * toString returns the symbol rather than the name, so appending NOT_EQUAL_IGNORE_CASE to
		 * a StringBuilder emits "!=*".
		 */
		EQUAL("="), NOT_EQUAL("!="), EQUAL_IGNORE_CASE("=*"), NOT_EQUAL_IGNORE_CASE("!=*"),
		;
		private final String symbol;

		@Override
		public String toString() {
			return symbol;
		}
	}

	@RequiredArgsConstructor
	public static enum RegexComparisonOperator {
		MATCH("~"), NOT_MATCH("!~"),
		;
		private final String symbol;

		@Override
		public String toString() {
			return symbol;
		}
	}

	@RequiredArgsConstructor
	public static enum NumberComparisonOperator {
		/**
		 * The regex and number symbols work the same way, and integer and float comparisons share
		 * these number symbols.
		 */
		LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), EQUAL("="), NOT_EQUAL("!="), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(
				">="),
		;
		private final String symbol;

		@Override
		public String toString() {
			return symbol;
		}
	}

	public static interface Evaluation {
	}

	public static interface PropertyExists extends Evaluation {
		boolean exists();
	}

	public static interface StringPropertyComparison extends Evaluation {
		StringComparisonOperator operator();

		String value();
	}

	public static interface RegexPropertyComparison extends Evaluation {
		RegexComparisonOperator operator();

		Pattern value();
	}

	public static interface IntegerPropertyComparison extends Evaluation {
		NumberComparisonOperator operator();

		long value();
	}

	public static interface FloatPropertyComparison extends Evaluation {
		NumberComparisonOperator operator();

		double value();

		double delta();
	}

	public static interface BooleanPropertyEqual extends Evaluation {
		boolean value();
	}

	public static interface PropertyCondition extends Condition {
		String property();

		Evaluation evaluation();
	}

	public static interface NegateCondition extends Condition {
		Condition condition();
	}

	public static interface CompoundCondition extends Condition {
		LogicalOperator operator();

		List<Condition> conditions();
	}

	/**
	 * CompoundConditionImpl.canonicalize compares against TRUE and FALSE by identity, so these
	 * exact instances must be returned, never equal copies. Both ignore parenthesize, since a
	 * literal needs no grouping.
	 */
	static final Condition TRUE = new BaseCondition() {

		@Override
		public void toId(final IdBuilder builder) {
			builder.append("t");
		}

		@Override
		protected void toExpression(final StringBuilder sb, final boolean parenthesize) {
			sb.append("true");
		}
	};

	static final Condition FALSE = new BaseCondition() {
		@Override
		public void toId(final IdBuilder builder) {
			builder.append("f");
		}

		@Override
		protected void toExpression(final StringBuilder sb, final boolean parenthesize) {
			sb.append("false");
		}
	};

	/**
	 * Return an ID representation that can be used for uniquely identifying the condition. This representation
	 * guarantees that two conditions with the same ID must actually have the exact same semantics.
	 * <p>
	 * Note, conditions with different IDs might still have the same effect - there might be equivalent expressions
	 * for some conditions.
	 */
	public String id();

	/**
	 * Return a string representation of the condition in a format that can be parsed back to the same condition by
	 * using {@link #parseExpression(String)}.
	 */
	public String toExpression();

	/**
	 * Leaves are already canonical and return themselves. Compound conditions override this, so
	 * and(x, TRUE) drops TRUE, keeps the single remaining x and returns it.
	 */
	public default Condition canonicalize() {
		return this;
	}

	/**
	 * Wraps the whole string in a parser that runs to its end, then reads one condition from it.
	 */
	public static Condition parseId(final String id) {
		return parseId(StringParser.untilEnd(id));
	}

	public static Condition parseId(final StringParser parser) {
		return new IdParser(parser).readCondition();
	}

	/**
	 * The String and StringParser forms both end in ExpressionParser.parse.
	 */
	public static Condition parseExpression(final String str) {
		return parseExpression(StringParser.untilEnd(str));
	}

	public static Condition parseExpression(final StringParser parser) {
		return ExpressionParser.parse(parser);
	}

	public static Condition parseExpression(final LexicalParser parser) {
		return ExpressionParser.parse(parser);
	}

	/**
	 * Arrays.asList keeps the varargs array as the backing list without copying. The double cast
	 * does not check the elements, so an argument that is no BaseCondition raises
	 * ClassCastException only when it is read. and() with no arguments canonicalizes to TRUE.
	 */
	@SuppressWarnings("unchecked")
	public static Condition and(final Condition... conditions) {
		return new CompoundConditionImpl(LogicalOperator.AND, (List<BaseCondition>) (List<?>) Arrays.asList(conditions));
	}

	/**
	 * Built the same way with OR: an empty or() canonicalizes to FALSE, and or(x) canonicalizes to
	 * x.
	 */
	@SuppressWarnings("unchecked")
	public static Condition or(final Condition... conditions) {
		return new CompoundConditionImpl(LogicalOperator.OR, (List<BaseCondition>) (List<?>) Arrays.asList(conditions));
	}

	/**
	 * The cast throws ClassCastException at once for a Condition that does not extend
	 * BaseCondition.
	 */
	public static Condition not(final Condition condition) {
		return new NegateConditionImpl((BaseCondition) condition);
	}

	/**
	 * property("status").isEqualTo("ok"), for example, pairs "status" with an EQUAL string
	 * comparison.
	 */
	public static PropertyConditionBuilder property(final String name) {
		return new PropertyConditionBuilder(name);
	}
}
