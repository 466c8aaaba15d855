/*
 * The parsing contract that callers use, obtained through untilEnd and refined into bounded views.
 * Methods named untilEndOrOneOf, untilEndOrCondition and untilChar return or pass views that stop
 * at a terminator but share the underlying cursor, so reading through a view advances the parser
 * it came from.
 */
package com.hcl.onetest.results.stats.util;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;

public interface StringParser {

	@Nullable BoundedStringParser readUntilOneOfAndSkip(String stopChars);

	@Nullable BoundedStringParser readUntilCharAndSkip(char stopChar);
	
	@Nullable BoundedStringParser readUntilStringAndSkip(String expected);

	StringParser untilEndOrOneOf(String chars);

	StringParser untilEndOrCondition(CharPredicate predicate);

	default StringParser whileCondition(CharPredicate predicate) {
		// Negating the predicate turns "stop at" into "continue while": the view ends at the first
		// character that fails it.
		return untilEndOrCondition(predicate.not());
	}

	<T> T untilChar(char stopChar, Function<StringParser, T> subParsing);
	
	String readEscapedString(char delimiter);
	
	Number readNumber(NumberFormat format);

	/**
	 * Uses English-locale number syntax regardless of the default locale.
	 */
	default Number readNumber() {
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		return readNumber(nf);
	}
	
	default long readInteger() {
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		// Integer-only parsing stops at the decimal point, e.g. "12.5" yields 12 and leaves the
		// cursor on the '.'.
		nf.setParseIntegerOnly(true);
		return (long)readNumber(nf);
	}

	BoundedStringParser remaining();
	
	boolean isEmpty();

	char lastChar();

	char readChar();

	char nextChar();

	boolean advanceIfNextCharIs(char c);

	boolean advanceIfNextStringIs(String s);

	int position();

	/**
	 * Returns an object that designates the current position of the parser so that
	 * it can be reset; see reset(Object)
	 */
	Object mark();

	StringParser reset(Object context);

	static BoundedStringParser untilEnd(String str) {
		// Creates a parser over the whole string, starting at index 0.
		return new MasterStringParser(str);
	}
}
