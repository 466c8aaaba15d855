package com.hcl.onetest.results.data.parser;

import java.text.NumberFormat;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A view over the master's cursor that ends at the first position where endCondition matches;
 * reading through it moves the master.
 */
class StringParserEndBounded implements StringParser {
	private final MasterStringParser master;
	private final MasterStringParser.EndCondition endCondition;

	StringParserEndBounded(MasterStringParser master, String endChars) {
		this(master, MasterStringParser.matchesOneOf(endChars));
	}

	StringParserEndBounded(MasterStringParser master, char endChar) {
		this(master, MasterStringParser.matchesChar(endChar));
	}

	StringParserEndBounded(MasterStringParser master, MasterStringParser.EndCondition endCondition) {
		this.master = master;
		this.endCondition = endCondition;
	}

	StringParserEndBounded(StringParserEndBounded parent, MasterStringParser.EndCondition endCondition) {
		this.master = parent.master;
		// A nested bound stops at its own terminator or at any outer one, whichever comes first.
		this.endCondition = endCondition.or(parent.endCondition);
	}

	@Override
	public int position() {
		return master.position();
	}

	@Override
	public Marker mark() {
		return master.mark();
	}

	@Override
	public StringParser reset(Marker mark) {
		master.reset(mark);
		return this;
	}

	@Override
	public String contentSince(Marker mark) {
		return master.contentSince(mark);
	}

	@Override
	public String contentBetween(Marker startMark, Marker endMark) {
		return master.contentBetween(startMark, endMark);
	}

	@Override
	public String input() {
		return master.input();
	}

	@Override
	public char lastChar() {
		return master.lastChar();
	}

	@Override
	public @Nullable BoundedStringParser readUntilCharAndSkip(char stopChar) {
		return master.readUntilCharAndSkip(stopChar, endCondition);
	}

	@Override
	public @Nullable BoundedStringParser readUntilOneOfAndSkip(String stopChars) {
		return master.readUntilOneOfAndSkip(stopChars, endCondition);
	}

	@Override
	public @Nullable BoundedStringParser readUntilStringAndSkip(String expected) {
		return master.readUntilStringAndSkip(expected, endCondition);
	}

	@Override
	public @Nullable BoundedStringParser readChars(int count) {
		return master.readCharsUnlessCondition(count, endCondition);
	}

	@Override
	public <T> T untilChar(char stopChar, Function<StringParser, T> subParsing) {
		return master.untilChar(stopChar, subParsing);
	}

	@Override
	public StringParser untilEndOrOneOf(String stopChars) {
		return new StringParserEndBounded(this, MasterStringParser.matchesOneOf(stopChars));
	}

	@Override
	public StringParser untilEndOrCondition(CharPredicate predicate) {
		return new StringParserEndBounded(this, MasterStringParser.matchesPredicate(predicate));
	}

	@Override
	public BoundedStringParser remaining() {
		return master.readUntilEndOrCondition(endCondition);
	}

	@Override
	public String readEscapedString(char delimiter) {
		return master.readEscapedString(delimiter);
	}

	@Override
	public Number readNumber(NumberFormat format) {
		// The number is parsed only from the text before the terminator.
		return master.readUntilEndOrCondition(endCondition, p -> p.readNumber(format));
	}

	@Override
	public boolean isEmpty() {
		// endCondition reads the character at pos, which is in range only while pos < end.
		return master.isEmpty() || endCondition.matchesAt(master, master.pos) > 0;
	}

	@Override
	public char readChar() {
		return master.readCharUnlessCondition(endCondition);
	}

	@Override
	public boolean advanceIfNextCharIs(char c) {
		return !isEmpty() && master.advanceIfNextCharIs(c);
	}

	@Override
	public boolean advanceIfNextStringIs(String str) {
		return !isEmpty() && master.advanceIfNextStringIs(str);
	}

	@Override
	public char nextChar() {
		return isEmpty() ? '\uffff' : master.nextChar();
	}

	@Override
	public String toString() {
		return master.toString();
	}
}
