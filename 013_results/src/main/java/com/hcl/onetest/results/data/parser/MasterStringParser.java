/*
 * Parses a window [pos, end) of a shared input string, moving a single cursor pos forward as
 * characters are read. Each sub-parser it returns is a new instance over the same input with
 * absolute indices, so positions and markers keep referring to the full string. Scanning methods
 * are built on EndCondition checks, which report how many characters match at an index.
 * readUntilAndSkip, nextChars and the readChars helpers combine these checks to cut out sub-ranges
 * and move the cursor.
 */
package com.hcl.onetest.results.data.parser;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.function.Function;

import lombok.Getter;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * 
 * Reference implementation of {@link BoundedStringParser} using String delimited by position.
 */
class MasterStringParser implements BoundedStringParser {
    
    /** Input string */
    @Getter
    @Accessors(fluent = true)
    protected final String input;
    
    /** End position in string */
    protected final int end;
    
    /** Current position in string when parsing */
    protected int pos = 0;
    
    /**
     * Covers the whole string, from index 0 to its length.
     */
    public MasterStringParser(String input) {
    	this(input, 0, input.length());
    }

    
    /**
     * start and end are absolute indices into input. start becomes the initial cursor and end
     * stays fixed, so reads stop at end even when input is longer.
     */
    protected MasterStringParser(String input, int start, int end) {
        this.input = input;
        this.end = end;
        pos = start;
    }
    
    /**
     * @return current position in input.
     */
    @Override
    public int position() {
        return pos;
    }
    
    /** See {@link StringParser#mark()} */
    @Override
    public Marker mark() {
        return new SavedPosition(this, pos);
    }

    /** See {@link StringParser#reset} */
    @Override
    public StringParser reset(Marker mark) {
        pos = getPosition(mark);
        return this;
    }
    
    /** See {@link StringParser#contentSince} */
    @Override
    public String contentSince(Marker mark) {
        return input.substring(getPosition(mark), pos);
    }
    
    /** See {@link StringParser#contentBetween} */
    @Override
    public String contentBetween(Marker startMark, Marker endMark) {
        return input.substring(getPosition(startMark), getPosition(endMark));
    }
    
    /**
     * Accepts only SavedPosition markers created by this same instance. Markers from sub-parsers
     * or from other Marker implementations raise IllegalArgumentException.
     */
    private int getPosition(Marker marker) {
        if(marker instanceof SavedPosition) {
            return ((SavedPosition)marker).checkedPosition(this);
        } else {
            throw new IllegalArgumentException();
        }        
    }

    @Override
    public String content() {
        // Returns the unread part without consuming it, so pos is unchanged.
        return input.substring(pos, end);
    }

   

    @Override
    public char lastChar() {
    	// Tests index 0 of the whole input rather than the start of this range. A sub-parser
    	// therefore reports the character just before its own start until it has read one.
    	if (pos == 0) return '\uffff';
    	return input.charAt(pos-1);
    }

    /**
     * Returns {@link #content}.
     */
    @Override
    public String toString() {
        return content();
    }
    
    @Override
    public BoundedStringParser remaining() {
        // Returns this same instance, so reading through the result moves this parser's cursor.
        return this;
    }
    
    /**
     * matchesAt returns the number of characters matched at index p, or 0 for no match. or() tries
     * this condition first and falls back to the other only when this one matched nothing.
     */
    interface EndCondition {
        EndCondition NONE = (parser,p) -> 0;
        int matchesAt(MasterStringParser parser, int p);
        default EndCondition or(EndCondition other) {
            return (parser,p) -> {
                int l = matchesAt(parser, p);
                if(l > 0) return l; else return other.matchesAt(parser, p);
            };
        }
    }
    
    /**
     * Single-character conditions read input at p directly, so callers pass only indices below
     * end.
     */
    protected final static EndCondition matchesChar(char c) {
    	return (parser,p) -> parser.input.charAt(p) == c ? 1 : 0;
    }
    protected final static EndCondition matchesOneOf(String chars) {
    	return (parser,p) -> chars.indexOf(parser.input.charAt(p)) != -1 ? 1 : 0;
    }
    /**
     * Refuses a match that would run past end, so a string straddling the bound is not found. For
     * example, a two-character expected string tested at p = end-1 gives 0.
     */
    protected static EndCondition matchesString(String expected) {
        return (parser,p) -> {
        	int l = expected.length();
        	if(p + l > parser.end) return 0;
        	for(int i = 0 ; i < l ; i++) {
        		if(parser.input.charAt(p+i) != expected.charAt(i)) return 0;
        	}
        	return l;
        };
    }
    protected static EndCondition matchesPredicate(CharPredicate predicate) {
        return (parser,pos) -> predicate.test(parser.input.charAt(pos)) ? 1 : 0;
    }
    
    /**
     * Read and consume a part of this string until the user condition is matched.
     * @param userCondition the user condition to stop the reading, i.e. if the following char are expected end chars.
     * @param hardCondition the hard condition to abort the reading, i.e. if the following chars are invalid chars.
     * @return a {@link BoundedStringParser} on the part of string read before the user condition matched,
     * or null if the hard condition matched first or the end was reached.
     */
    protected final @Nullable BoundedStringParser readUntilAndSkip(EndCondition userCondition, EndCondition hardCondition) {
    	// At each index the user condition is checked before the hard one, so a character that
    	// satisfies both counts as a stop. When null is returned, pos is left unchanged.
    	for(int p = pos ; p < end ; p++) {
    		// Either the user condition is matched, possibly consuming some chars
    		int l = userCondition.matchesAt(this,p);
    		if(l > 0) {
    			int start = pos;
    			// Skips the matched stop characters, and the returned range [start, p) excludes
    			// them. For example, input ab;c stopping on ';' at p=2 returns ab and leaves pos
    			// at 3.
    			pos = p+l;
    			return new MasterStringParser(input,start,p);
    		}
    		// Or the hard condition is matched at the current char. If it is, it is an unsuccessful case. 
    		if(hardCondition.matchesAt(this,p) > 0) break;
    	}
    	return null;
    }

    /**
     * Finds the first index where the condition matches and returns the range up to it, or up to
     * end if nothing matches. It does not move this parser's cursor.
     */
    private MasterStringParser nextChars(EndCondition condition) {
        final int start = pos;
        for(int p = start ; p < end ; p++) {
            int l = condition.matchesAt(this, p);
            if(l > 0) {
                return new MasterStringParser(input,start,p);
            }
        }
        return new MasterStringParser(input,start,end);
        
    }
    
    protected final <T> T readUntilEndOrCondition(EndCondition condition,Function<StringParser,T> subParsing) {
        MasterStringParser next = nextChars(condition);
        T ret = subParsing.apply(next);
        // Advances only as far as the sub-parsing consumed, which may stop before the matched
        // condition.
        pos = next.pos;
        return ret;
    }
    
    protected final BoundedStringParser readUntilEndOrCondition(EndCondition condition) {
        MasterStringParser next = nextChars(condition);
        // Consumes the whole span up to the condition, whatever the caller later reads from the
        // returned parser. The matching characters themselves stay unread.
        pos = next.end;
        return next;
    }
    
    /**
     * Returns null, consuming nothing, if fewer than count characters remain or if any of them
     * matches the condition.
     */
    protected final @Nullable BoundedStringParser readCharsUnlessCondition(int count, EndCondition condition) {
        int stop = pos + count;
        if(stop > end) return null;
        int start = pos;
        for(int p = start ; p < stop ; p++) {
            int l = condition.matchesAt(this, p);
            if(l > 0) return null;
        }
        pos += count;
        return new MasterStringParser(input,start,stop);
    }
    
    /**
     * Returns U+FFFF without consuming anything when at end or when the condition matches at the
     * cursor.
     */
    protected final char readCharUnlessCondition(EndCondition condition) {
    	if(pos == end) {
    		return '\uffff';
    	}
        int l = condition.matchesAt(this, pos);
        return l > 0 ? '\uffff' : input.charAt(pos++);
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
    
    /**
     * Read and consume a part of this string until the last occurence of a given character.
     * That last occurence itself is not consumed.
     * @param stopChar the last character
     * @return a {@link BoundedStringParser} on the part of string before the last occurence of the char,
     * or null if the char is not found.
     */public @Nullable  BoundedStringParser readUntilLastOccurrenceOfChar(char stopChar) {
    	// Scans backward from end-1, and the stop character itself stays unread with pos on it.
    	// For example, a.b.c with '.' returns a.b and leaves pos at 3.
    	if (pos == end) return null;
    	int p;
    	for(p = end-1 ; p >= pos && input.charAt(p) != stopChar ; p--);
    	if (p < pos) return null;
    	int start = pos;
        pos = p;
        return new MasterStringParser(input,start,pos);
    }

    
    @Override
    public @Nullable BoundedStringParser readUntilLastOccurrenceOfCharAndSkip(char stopChar) {
    	BoundedStringParser ret = readUntilLastOccurrenceOfChar(stopChar); 
    	// Steps past the stop character, so in the a.b.c example the remaining content is c.
    	if (ret != null) pos++;
    	return ret;
    }
    
    @Override
    public @Nullable BoundedStringParser readChars(int count) {
    	// Returns null without consuming anything when fewer than count characters remain.
    	if(count > end - pos) return null;
        int start = pos;
        pos += count;
        return new MasterStringParser(input,start,pos);
    }
    
    @Override
    public char readChar() {
    	if(pos == end) return '\uffff';
        return input.charAt(pos++);
    }
    
    @Override
    public boolean advanceIfNextCharIs(char c) {
        
    	if(pos < end && input.charAt(pos) == c) {
            pos++;
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean advanceIfNextStringIs(String s) {
    	int len = s.length(); 
        // The length check keeps the substring within end, so a string that crosses the bound
        // never matches.
        if(pos <= end - len && s.equals(input.substring(pos, pos+len))) {
            pos += len;
            return true;
        } else {
            return false;
        }
    }
    @Override
    public char nextChar() {
    	if(pos == end) return '\uffff';
        return input.charAt(pos);
    }
    
    @Override
    public boolean isEmpty() { return pos == end; }
    
    @Override
    public <T> T untilChar(char stopChar,Function<StringParser,T> parsing) {
        // The parsing function must consume everything in the sub-parser, otherwise the leftover
        // raises an error located at pos. After that, the next character must be stopChar, which
        // is consumed.
        StringParserEndBounded sub = new StringParserEndBounded(this, stopChar);
        T ret = parsing.apply(sub);
        if(!sub.isEmpty()) {
            throw new LocatedDataParseException(
                    input,pos,sub.remaining().content().length(),"Unexpected characters starting at position {0}: {1}",pos,sub.remaining().content());
        }
        if(readChar() != stopChar) {
            throw new LocatedDataParseException(input,pos,1,"Unterminated sequence, expected character `{0}` at position {1}",stopChar,pos);
        }
        return ret;
    }
    
    @Override
    public StringParser untilEndOrOneOf(String stopChars) {
    	return new StringParserEndBounded(this, stopChars); 
    }
    
    @Override
    public StringParser untilEndOrCondition(CharPredicate predicate) {
    	return new StringParserEndBounded(this, matchesPredicate(predicate));
    }
    
    @Override
    public String readEscapedString(char delimiter) {
        
        StringBuilder sb = new StringBuilder();
        
        // escaped is true right after a lone delimiter. A second delimiter then appends one
        // delimiter and clears the flag, while any other character ends the string there. For
        // example, input a""b" x yields a"b with pos on the space.
        boolean escaped = false;
        
        while(pos < end) {
            char c = input.charAt(pos);
            if(c == delimiter) {
                if(escaped) sb.append(c);
                escaped = !escaped;
            } else {
                if(escaped) break;
                sb.append(c);
            }
            pos ++;
        }
        
        // The string counts as closed only if the last delimiter seen was unpaired. Running out of
        // input in any other state means the closing delimiter is missing.
        if(escaped) {
            
            return sb.toString();
            
        } else {
            
            throw new DataParseException("Unterminated sequence, expected character `{0}` at position {1}",delimiter,pos);
        }
    }
    
    @Override
    public long readInteger() {
        // Same as the StringParser default: an English format, integer only, with the result cast
        // to Long.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setParseIntegerOnly(true);
        return (Long)readNumber(nf);
    }
    
    @Override
    public Number readNumber(NumberFormat format) {
        // Parses a copy of the unread range, so the ParsePosition index is relative and is added
        // to pos. On failure the cursor does not move.
        String ninput = input.substring(pos, end);
        ParsePosition position = new ParsePosition(0);
        Number val = format.parse(ninput, position);
        if(position.getErrorIndex() != -1) {
            throw new DataParseException("Unexpected character in number at position {0}",pos+position.getErrorIndex());
        }
        pos += position.getIndex();
        return val;
    }

	@Override
	public boolean containsOnly(CharPredicate predicate) {
		// Returns true for an empty range.
		for (int i = pos; i < end; i++) {
			if (!predicate.test(input.charAt(i))) {
				return false;
			}
		}

		return true;
	}
}
