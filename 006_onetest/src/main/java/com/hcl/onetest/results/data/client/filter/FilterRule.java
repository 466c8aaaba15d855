/*
 * A filter rule pairs an include or exclude decision with a Filterable and optional FilterBounds.
 * It reads and writes itself in the keyword form 'INCLUDE <filterable> LIMIT n' or the compact
 * form '!<filterable>{n,m}', handing each part to Filterable and FilterBounds. A fluent builder,
 * started by include or exclude, gathers threshold, limit and counting anchor, and yields a rule
 * without bounds when none were set.
 */
package com.hcl.onetest.results.data.client.filter;

import com.hcl.onetest.results.data.parser.LexicalParser;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * One rule of a {@link FilterPlan}.
 */
@Value
@NonFinal
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class FilterRule {
	
	private static final String KEYWORD_INCLUDE = "INCLUDE";
	private static final String KEYWORD_EXCLUDE = "EXCLUDE";

	boolean include;
	Filterable filterable;
	@Nullable FilterBounds bounds;
	
	/**
	 * True if the outcome of this rule may change over time, i.e. when it has bounds or when its filterable is dynamic.
	 */
	public boolean isDynamic() {
		// The filter bounds are always dynamic as they depend on what current matches do
		if(this.bounds != null)
			return true;
		// Follow "static" nature of filterable
		return this.filterable.isDynamic();
	}
	
	@Override
	public String toString() {
		return serializeFile(new StringBuilder()).toString();
	}
	
	public StringBuilder serializeFile(StringBuilder sb) {
		sb.append(this.include ? "INCLUDE " : "EXCLUDE ");
		this.filterable.serializeFile(sb);
		if (this.bounds != null)
			this.bounds.serializeFile(sb);
		return sb;
	}
	
	/**
	 * Reads the first token without skipping spaces, so a rule line must start with the directive.
	 * Matching ignores case, so 'include' is accepted.
	 */
	private static boolean parseDirective(LexicalParser parser) {
		LexicalParser.Token token = parser.readToken();
		final String directive = token.ensureIdentifier();
		if (directive.equalsIgnoreCase(KEYWORD_INCLUDE))
			return true;
		else if (directive.equalsIgnoreCase(KEYWORD_EXCLUDE))
			return false;
		throw token.unexpected(KEYWORD_INCLUDE, KEYWORD_EXCLUDE);
	}
	
	/**
	 * The order is fixed: directive, spaces, filterable, then whatever tokens remain go to
	 * FilterBounds, which returns null when no bounds keyword set anything.
	 */
	public static FilterRule parseFile(StringParser sparser) {
		LexicalParser parser = new LexicalParser(sparser);
		boolean include = parseDirective(parser);
		parser.skipTokensOfType(LexicalParser.TokenType.SPACING);
		Filterable filterable = Filterable.parseFile(parser);
		@Nullable FilterBounds bounds = FilterBounds.parseFile(parser);
		return new FilterRule(include, filterable, bounds);
	}
	
	public String toCompactString() {
		return serializeCompact(new StringBuilder()).toString();
	}
	
	/**
	 * Exclusion is marked by a leading '!' and inclusion by nothing, and bounds are wrapped in
	 * braces. For example, an exclude rule with limit 3 gives '!<filterable>{,3}'.
	 */
	public StringBuilder serializeCompact(StringBuilder sb) {
		if(!this.include)
			sb.append('!');
		this.filterable.serializeCompact(sb);
		if(this.bounds != null) {
			sb.append('{');
			this.bounds.serializeCompact(sb);
			sb.append('}');
		}
		return sb;
	}
	
	/**
	 * The filterable text ends at the first '{' or at the end of input. If a brace follows, the
	 * bounds are parsed from the text up to '}'.
	 */
	public static FilterRule parseCompact(StringParser parser) {
		boolean exclude = parser.advanceIfNextCharIs('!');
		Filterable filterable = Filterable.parseCompact(parser.untilEndOrOneOf("{"));
		@Nullable FilterBounds bounds = null;
		if(parser.readChar() == '{') {
			bounds = parser.untilChar('}', FilterBounds::parseCompact);
		}
		return new FilterRule(!exclude, filterable, bounds);
	}
	
	public static TypeFilterBuilder include(Filterable filterable) {
		return new TypeFilterBuilderImpl(true, filterable);
	}
	
	public static TypeFilterBuilder exclude(Filterable filterable) {
		return new TypeFilterBuilderImpl(false, filterable);
	}
	
	/**
	 * notBefore and limit return the counting builder, so countingBy can only be chained after one
	 * of them, while build can be called at once for an unbounded rule.
	 */
	public interface TypeFilterBuilder {
		
		CountingTypeFilterBuilder notBefore(long times);
		CountingTypeFilterBuilder limit(long times);
		
		// Can build without anything
		FilterRule build();
		
	}
	
	public interface CountingTypeFilterBuilder extends TypeFilterBuilder {

		CountingTypeFilterBuilder countingBy(ActivityAnchor activity);

		default CountingTypeFilterBuilder countingBy(String activity) {
			return countingBy(ActivityAnchor.of(activity));
		}
		
	}
	
	@RequiredArgsConstructor
	private static class TypeFilterBuilderImpl implements CountingTypeFilterBuilder {
		private final boolean include;
		private final Filterable filterable;
		private long threshold = 0;
		private long limit = -1;
		private ActivityAnchor countingBy;
		
		@Override
		public TypeFilterBuilderImpl notBefore(long times) {
			// Thresholds below 1 are rejected, so a threshold set through the builder is always at
			// least 1.
			if(times < 1)
				throw new IllegalArgumentException();
			this.threshold = times;
			return this;
		}

		@Override
		public TypeFilterBuilderImpl limit(long times) {
			if(times < 0)
				throw new IllegalArgumentException();
			this.limit = times;
			return this;
		}

		@Override
		public CountingTypeFilterBuilder countingBy(ActivityAnchor activity) {
			this.countingBy = activity;
			return this;
		}
		
		@Override
		public FilterRule build() {
			// Since notBefore demands at least 1 and limit at least 0, calling either always
			// produces bounds. For example, limit(0) alone gives FilterBounds(0, 0, null).
			FilterBounds bounds = this.limit == -1 && this.threshold <= 0 ? null : new FilterBounds(this.threshold, this.limit, this.countingBy);
			return new FilterRule(this.include, this.filterable, bounds);
		}
		
	}
	
}
