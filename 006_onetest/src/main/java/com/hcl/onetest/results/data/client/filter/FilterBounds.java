/*
 * Holds a rule's threshold, limit and optional counting-group anchor, where a threshold of zero or
 * less and a limit of -1 mean unset. parseFile and serializeFile handle the keyword form used in
 * plan files, such as ' THRESHOLD 5 LIMIT 10 COUNTING BY <anchor>'. parseCompact and
 * serializeCompact handle the comma form '5,10,<anchor>' that FilterRule places inside braces.
 */
package com.hcl.onetest.results.data.client.filter;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.LexicalParser;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.val;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the bounds of a filter rule which say <em>how many times</em> that rule should apply.
 */
@Value
@NonFinal
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class FilterBounds {
	
	private static final String KEYWORD_THRESHOLD = "THRESHOLD";
	private static final String KEYWORD_LIMIT = "LIMIT";
	private static final String KEYWORD_COUNTING = "COUNTING";
	private static final String KEYWORD_BY = "BY";
	
	long threshold;
	long limit;
	@Nullable ActivityAnchor countingGroup;
	
	@Override
	public String toString() {
		return serializeFile(new StringBuilder()).toString();
	}

	/**
	 * Unset parts are left out, so bounds with threshold 0, limit -1 and no group write nothing.
	 * Each keyword starts with a space so the text can follow the filterable directly.
	 */
	StringBuilder serializeFile(StringBuilder sb) {
		if (threshold > 0)
			sb.append(" THRESHOLD ").append(threshold);
		if (limit != -1)
			sb.append(" LIMIT ").append(limit);
		if (countingGroup != null) {
			sb.append(" COUNTING BY ");
			countingGroup.serialize(sb);
		}
		return sb;
	}
	
	/**
	 * Reads keywords in any order until the end token, and a repeated keyword overwrites the
	 * earlier value. Keywords are matched case-sensitively here, unlike INCLUDE and EXCLUDE in
	 * FilterRule.
	 */
	static @Nullable FilterBounds parseFile(LexicalParser parser) {
		long threshold = 0L;
		long limit = -1L;
		@Nullable ActivityAnchor countingGroup = null;
		LexicalParser.Token token;
		while((token = parser.skipSpacesAndReadToken()).type()!=LexicalParser.TokenType.END) {
			switch(token.ensureIdentifier()) {
				case KEYWORD_THRESHOLD:
					threshold = readLong(parser);
					break;
				case KEYWORD_LIMIT:
					limit = readLong(parser);
					break;
				case KEYWORD_COUNTING:
					countingGroup = readGroup(parser);
					break;
				default:
					throw token.unexpected(KEYWORD_THRESHOLD, KEYWORD_LIMIT, KEYWORD_COUNTING);
			}
		}
		// Returns null when nothing was set, which the caller keeps as a rule without bounds.
		// 'THRESHOLD 0' alone therefore gives the same result as an empty tail.
		if (threshold<=0 && limit==-1 && countingGroup==null)
			return null;
		return new FilterBounds(threshold, limit, countingGroup);
	}
	
	private static long readLong(LexicalParser parser) {
		LexicalParser.Token value = parser.skipSpacesAndReadToken();
		// Only integral literals pass: a number token whose value is not a Long is rejected as not
		// an integer.
		if(value.type() != LexicalParser.TokenType.LITERAL_NUMBER || !(value.number() instanceof Long))
			throw value.unexpected("integer");
		return ((Long)value.number()).longValue();
	}
	
	private static ActivityAnchor readGroup(LexicalParser parser) {
		LexicalParser.Token token = parser.skipSpacesAndReadToken();
		if (!token.isIdentifier(KEYWORD_BY))
			throw token.unexpected(KEYWORD_BY);
		// The anchor text is taken up to the next space or the end of input, so an anchor cannot
		// contain a space.
		parser.skipTokensOfType(LexicalParser.TokenType.SPACING);
		return parser.freeParsing(p -> ActivityAnchor.parse(p.untilEndOrOneOf(" ").remaining()));
	}
	
	/**
	 * Writes the threshold, a comma, then the limit, leaving out unset values, and adds a second
	 * comma and the anchor only when a group exists. For example, threshold 0 and limit 3 give
	 * ',3', while threshold 2 with no limit gives '2,'.
	 */
	void serializeCompact(StringBuilder sb) {
		if(this.threshold > 0)
			sb.append(this.threshold);
		sb.append(',');
		if(this.limit != -1)
			sb.append(this.limit);
		if(this.countingGroup != null) {
			sb.append(',');
			this.countingGroup.serialize(sb);
		}
	}
	
	/**
	 * Reverses serializeCompact: the first comma is required, empty fields map back to 0 and -1,
	 * and a second comma brings in the anchor, which takes the rest of the input. Unlike parseFile
	 * it always returns bounds, even when both fields are empty.
	 */
	static FilterBounds parseCompact(StringParser parser) {
		val threshold_ = parser.readUntilCharAndSkip(',');
		if(threshold_ == null)
			throw new DataParseException("Comma expected in filter rule bounds");
		val threshold = threshold_.isEmpty() ? 0 : Long.parseLong(threshold_.content());
		val limit_ = parser.untilEndOrOneOf(",");
		val limit = limit_.isEmpty() ? -1 : Long.parseLong(limit_.remaining().content());
		@Nullable ActivityAnchor group = null;
		if(parser.readChar() == ',') {
			group = ActivityAnchor.parse(parser.remaining());
		}
		return new FilterBounds(threshold, limit, group);
	}
	
}
