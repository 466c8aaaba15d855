package com.hcl.onetest.results.data.parser;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Interface that allows to parse a non-bounded string.
 * 
 * 
 */
public interface StringParser {
	
    /**
     *  Returns a string until one of the found char (excluded) and consume it.
     *  If the string ends without found one of the char, returns null.
     */
    @Nullable BoundedStringParser readUntilOneOfAndSkip(String stopChars);
    
    /**
     *  Returns a string until a char (excluded) and consume it.
     *  If the string ends without found the char, returns null.
     */
    @Nullable BoundedStringParser readUntilCharAndSkip(char stopChar);

    
    /**
     *  Returns a string until until-string is found.<br/>
     *  This skip string is also consumed.
     *  If the string ends without found the string, returns null.
     */
    @Nullable BoundedStringParser readUntilStringAndSkip(String expected);
    
    /**
     * Returns a string parser of a given number of characters
     * and consumes it.<br/>
     * Returns null if there are not enough characters.
     * 
     * @return parser or null if there are not enough characters
     */
    @Nullable BoundedStringParser readChars(int count);
    
    /**
     * Returns a parser for the part of the string up to the end or one of the given characters.
     */
    StringParser untilEndOrOneOf(String stopChars);

    /**
     * Returns a parser for the part of the string up to the end or the first
     * character matching the condition.
     * 
     * @param predicate stops at the first character for which the predicate is true
     */
    StringParser untilEndOrCondition(CharPredicate predicate);
    
    /**
     * Returns a parser for the part of the string where while the condition is true.
     */
    default StringParser whileCondition(CharPredicate predicate) {
        // Stops at the first character that fails the predicate.
        return untilEndOrCondition(predicate.not());
    }
    
    /**
     * Helper method that changes the expression parser into standard parser for
     * a parentheses delimited parser.
     * @param <T> return type of the {@code parsing} function
     * @param stopChar character that stops the parsing
     * @param parsing function that parse the contents until {@code stopChar}
     * @return the result of the {@code parsing} function, or throws a {@link DataParseException} if a constraint is not respected
     */
    <T> T untilChar(char stopChar,Function<StringParser,T> parsing);
    
    /**
     * Helper method that allows to read escaped string, once the opening delimiter
     * has been consumed. The string ends at the closing delimiter, which is consumed;
     * a doubled delimiter stands for one delimiter character in the string.
     * 
     * @param delimiter the string delimiter
     * @return the unescaped string, or throws a {@link DataParseException} if the string is not terminated
     */
    String readEscapedString(char delimiter);

    /**
     * Helper method that allows to read numbers using a given {@link NumberFormat}.
     * 
     * @param format number format
     * @return the number that has been read, or throws a {@link DataParseException} if a constraint is not respected
     * 
     */
    Number readNumber(NumberFormat format);
    
    /**
     * Helper method that allows to read numbers using an English
     * number format.
     * 
     * @return the number that has been read, or throws a {@link DataParseException} if a constraint is not respected
     */
    default Number readNumber() {
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        return readNumber(nf);
    }

    /**
     * Helper method that allows to read integer only using an English
     * number format.
     * 
     * @return the number as a long, or throws a {@link DataParseException} if a constraint is not respected
     */
    default long readInteger() {
        // This overrides nothing in MasterStringParser's own copy. Both use ENGLISH integer-only
        // parsing, and the result is cast to Long.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setParseIntegerOnly(true);
        return (Long)readNumber(nf);
    }

    /** Returns a parser for the remaining input. Applies also to bounded parsers. */
    BoundedStringParser remaining();
    
    /** Returns true if remaining input is empty.  */
    boolean isEmpty();
    
    /** Returns the last character that has been parsed. */
    char lastChar();
    
    /** Returns the next character to parse and consume it, or U+FFFF if at end. */
    char readChar();
    
    /** Returns the next character to parse without consuming it, or U+FFFF if at end. */
    char nextChar();
    
    /** Tells whether the next characters after parsing position are those given and if this is the case, consumes them. */
    boolean advanceIfNextCharIs(char c);
    
    /** Tells whether the next string after parsing position are those given and if this is the case, consumes them. */
    boolean advanceIfNextStringIs(String s);
    
    /** Position in source string. */
    int position();
    
    /**
     * Returns a marker that allows to reset the current position to the current position using {@link #reset}.
     */
    Marker mark();

    /**
     * Resets the current position in string to the position specified by the marker.
     * This must be a marker returned by {@link #mark} of the current parser.
     */
    StringParser reset(Marker mark);
    
    /**
     * Returns the portion of input source between origin marker and current position.
     * This must be a marker returned by {@link #mark} of the current parser.
     */
    String contentSince(Marker mark);
    
    /**
     * Returns the portion of input source between the two markers.
     * These must be markers returned by {@link #mark} of the current parser.
     */
    String contentBetween(Marker startMark,Marker endMark);
    
    /**
     * Returns the complete string being parsed.
     */
    String input();
    
    /**
     * Creates a bounded parser starting from the beginning of the given string.
     */
    static BoundedStringParser untilEnd(String str) {
        // The bound is the length of the string, and parsing starts at position 0.
        return new MasterStringParser(str);
    }
}
