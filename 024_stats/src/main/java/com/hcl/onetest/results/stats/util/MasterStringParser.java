/*
 * A forward-moving cursor over the slice of an input string between `pos` and `end`, where each
 * read advances `pos` and results come back as new parsers over narrower slices of the same
 * string. Stop points are described by EndCondition functions that return a match length, so that
 * single characters, character sets, strings and predicates all share one scanning loop.
 * readUntilAndSkip scans for a user condition while a hard condition can end the scan early with
 * null. StringParserEndBounded relies on this: it supplies its own terminator as the hard
 * condition and moves this parser's `pos` for every read.
 */
package com.hcl.onetest.results.stats.util;

import com.hcl.onetest.results.stats.plan.StatParseException;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;

class MasterStringParser implements BoundedStringParser {
	protected final String input;
	/**
	 * Exclusive upper bound, as an absolute index into `input`; no read moves `pos` past it.
	 */
	protected final int end;
	protected int pos = 0;

	public MasterStringParser(String input) {
		this(input, 0, input.length());
	}

	/**
	 * Slices share the whole `input` string and keep absolute indexes, so a slice's positions and
	 * marks are in the same coordinates as its parent's.
	 */
	protected MasterStringParser(String input, int start, int end) {
		this.input = input;
		this.end = end;
		pos = start;
	}

	@Override
	public int position() {
		return pos;
	}

	@Override
	public Object mark() {
		// The mark remembers this parser instance, so passing it to reset on any other parser
		// throws IllegalArgumentException.
		return new SavedPosition(this, pos);
	}

	@Override
	public StringParser reset(Object mark) {
		pos = ((SavedPosition) mark).getPosition(this);
		return this;
	}

	@Override
	public String content() {
		return input.substring(pos, end);
	}

	@Override
	public char lastChar() {
		// Tests absolute index 0, not the slice start, so a slice that starts later returns the
		// input character just before its start.
		if (pos == 0)
			return (char) -1;
		return input.charAt(pos - 1);
	}

	@Override
	public String toString() {
		return content();
	}

	@Override
	public BoundedStringParser remaining() {
		return this;
	}

	/**
	 * A non-zero result is the length of the match, which lets multi-character terminators be
	 * skipped in one step.
	 */
	interface EndCondition {
		/** Returns a length > 0 if a match at the given position, 0 otherwise */
		int matchesAt(MasterStringParser parser, int pos);

		/**
		 * The receiver is tried first and its length wins; `other` is consulted only when the
		 * receiver returns 0.
		 */
		default EndCondition or (EndCondition other) {
			return (parser,  p) -> {
				int l = matchesAt(parser, p);
				if (l > 0)
					return l;
				else 
					return other.matchesAt(parser, p);
			};
		}
		
		/**
		 * Never matches, so using it as the hard condition leaves a scan bounded only by `end`.
		 */
		EndCondition NONE = (parser, p) -> 0;
	}

	protected final static EndCondition matchesChar(char c) {
		// No bounds check here: every caller only passes positions below `end`.
		return (parser, p) -> parser.input.charAt(p) == c ? 1 : 0;
	}

	protected final static EndCondition matchesOneOf(String chars) {
		return (parser, p) -> (chars.indexOf(parser.input.charAt(p)) != -1) ? 1 : 0;
	}
	
	protected static EndCondition matchesString(String expected) {
		return (parser, p) -> {
			int l = expected.length();
			// A multi-character match could run past `end`, e.g. "ab" tested at end-1 gives end+1
			// > end and returns 0.
			if (p+l > parser.end)
				return 0;
			for (int i = 0;; i++) {
				if (i == l) 
					return l;
				if (parser.input.charAt(p+i) != expected.charAt(i))
					return 0;
			}
		};
	}

	protected static EndCondition matchesPredicate(CharPredicate predicate) {
		return (MasterStringParser parser, int pos) -> predicate.test(parser.input.charAt(pos)) ? 1 : 0;
	}

	/**
	 * At each position the user condition is tested before the hard one, so the user condition
	 * wins a tie. On a match it returns the slice `[pos, p)` and moves `pos` past the match; for
	 * example "a,b" with ',' returns "a" and leaves `pos` at 2. A hard match or reaching `end`
	 * returns null and leaves `pos` unchanged.
	 */
	protected final @Nullable BoundedStringParser readUntilAndSkip(EndCondition userCondition, EndCondition hardCondition) {
		for (int p = pos; p < end; p++) {
			int l = userCondition.matchesAt(this, p);
			if (l > 0) {
				int start = pos;
				pos = p + l;
				return new MasterStringParser(input, start, p);
			}
			if (hardCondition.matchesAt(this, p) > 0)
				break;
		}
		return null;
	}

	/**
	 * Only looks ahead and does not move `pos`; the slice ends at the first match, or at `end` if
	 * nothing matches.
	 */
	private MasterStringParser nextChars(EndCondition condition) {
		int start = pos;
		for (int p = start; p < end; p++) {
			int l = condition.matchesAt(this, p);
			if (l > 0) {
				return new MasterStringParser(input, start, p);
			}
		}
		return new MasterStringParser(input, start, end);
	}

	protected final <T> T readUntilEndOrCondition(EndCondition condition, Function<StringParser,T> subParsing) {
		MasterStringParser next = nextChars(condition);
		T ret = subParsing.apply(next);
		// Copies back how far the sub-parse got, so only the consumed characters are skipped, not
		// the whole slice.
		pos = next.pos;
		return ret;
	}

	protected final BoundedStringParser readUntilEndOrCondition(EndCondition condition) {
		MasterStringParser next = nextChars(condition);
		// Consumes the whole slice, leaving `pos` on the terminator itself rather than past it.
		pos = next.end;
		return next;
	}

	protected final char readCharUnlessCondition(EndCondition condition) {
		if (pos == end)
			return (char) -1;
		int l = condition.matchesAt(this, pos);
		// Returns (char)-1 without advancing when the condition matches at the current character.
		return l > 0 ? (char) -1 : input.charAt(pos++);
	}

	protected @Nullable BoundedStringParser readUntilCharAndSkip(char stopChar, EndCondition hardCondition) {
		return readUntilAndSkip(matchesChar(stopChar), hardCondition);
	}

	protected @Nullable BoundedStringParser readUntilOneOfAndSkip(String stopChars, EndCondition hardCondition) {
		return readUntilAndSkip(matchesOneOf(stopChars), hardCondition);
	}

	protected @Nullable BoundedStringParser readUntilStringAndSkip(String expected, EndCondition hardCondition) {
		return readUntilAndSkip(matchesString(expected), hardCondition);
	}

	@Override
	public @Nullable BoundedStringParser readUntilCharAndSkip(char stopChar) {
		return readUntilCharAndSkip(stopChar, EndCondition.NONE);
	}

	@Override
	public @Nullable BoundedStringParser readUntilOneOfAndSkip(String stopChars) {
		return readUntilOneOfAndSkip(stopChars, EndCondition.NONE);
	}

	@Override
	public @Nullable BoundedStringParser readUntilStringAndSkip(String expected) {
		return readUntilStringAndSkip(expected, EndCondition.NONE);
	}

	public @Nullable BoundedStringParser readUntilLastOccurrenceOfChar(char stopChar) {
		if (pos == end)
			return null;
		int p;
		// Scans backwards from the last character. For example, "a.b.c" with '.' stops at index 3,
		// returns "a.b" and leaves `pos` on the '.'.
		for (p = end - 1; p >= pos && input.charAt(p) != stopChar; p--);
		if (p < pos)
			return null;
		else {
			int start = pos;
			pos = p;
			return new MasterStringParser(input, start, pos);
		}
	}

	@Override
	public @Nullable BoundedStringParser readUntilLastOccurrenceOfCharAndSkip(char stopChar) {
		BoundedStringParser ret = readUntilLastOccurrenceOfChar(stopChar);
		if (ret != null)
			pos++;
		return ret;
	}

	@Override
	public char readChar() {
		if (pos == end)
			return (char) -1;
		return input.charAt(pos++);
	}

	@Override
	public boolean advanceIfNextCharIs(char c) {
		if (pos < end && input.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	@Override
	public boolean advanceIfNextStringIs(String s) {
		int len = s.length();
		if (pos <= end - len && s.equals(input.substring(pos, pos + len))) {
			pos += len;
			return true;
		}
		return false;
	}

	@Override
	public char nextChar() {
		if (pos == end)
			return (char) -1;
		return input.charAt(pos);
	}

	@Override
	public boolean isEmpty() {
		return pos == end;
	}

	@Override
	public <T> T untilChar(char stopChar, Function<StringParser, T> subParsing) {
		// The sub-parse must consume everything up to `stopChar`; any leftover characters throw,
		// and the stop character is then read and required.
		StringParserEndBounded sub = new StringParserEndBounded(this, stopChar);
		T ret = subParsing.apply(sub);
		if (!sub.isEmpty())
			throw new StatParseException("Unexpected characters starting at position {0}: {1}"
					, pos, sub.remaining().content());
		if (readChar() != stopChar)
			throw new StatParseException("Unterminated sequence, expected character `{0}` at position {1}", stopChar, pos);
		return ret;
	}
	
	@Override
	public StringParser untilEndOrOneOf(String stopChars) {
		return new StringParserEndBounded(this, stopChars);
	}
	
	@Override
	public StringParser untilEndOrCondition(CharPredicate predicate) {
		return new StringParserEndBounded(this, MasterStringParser.matchesPredicate(predicate));
	}

	/**
	 * The starting position must already be past any opening delimiter, because the first lone
	 * delimiter ends the string. A doubled delimiter yields one literal delimiter. For example,
	 * with ' and input it''s'x the result is "it's" and `pos` is left on x.
	 */
	@Override
	public String readEscapedString(char delimiter) {
		StringBuilder sb = new StringBuilder();
		boolean escaped = false;
		while (pos < end) {
			char c = input.charAt(pos);
			if (c == delimiter) {
				if (escaped)
					sb.append(c);
				escaped = !escaped;
			} else {
				if (escaped)
					break;
				sb.append(c);
			}
			++pos;
		}
		// Reaching `end` without a lone delimiter means the string was never closed.
		if (!escaped)
			throw new StatParseException("Unterminated sequence, expected character `{0}` at position {1}", delimiter, pos);
		return sb.toString();
	}

	@Override
	public long readInteger() {
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setParseIntegerOnly(true);
		return (long)readNumber(nf);
	}

	@Override
	public Number readNumber(NumberFormat format) {
		// Parsing a copy that starts at `pos` makes the ParsePosition indexes relative, so
		// `getIndex()` is exactly the number of characters to advance.
		String ninput = input.substring(pos, end);
		ParsePosition position = new ParsePosition(0);
		Number val = format.parse(ninput, position);
		if (position.getErrorIndex() != -1) {
			throw new StatParseException("Unexpected character in number at position {0}", pos + position.getErrorIndex());
		}
		pos += position.getIndex();
		return val;
	}

	@Override
	public boolean containsOnly(CharPredicate predicate) {
		// An empty remainder returns true.
		for (int i = pos; i < end; ++i)
			if (!predicate.test(input.charAt(i)))
				return false;
		return true;
	}
}
