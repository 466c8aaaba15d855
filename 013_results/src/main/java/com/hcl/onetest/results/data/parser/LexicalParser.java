package com.hcl.onetest.results.data.parser;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Lexical parser - a generic parser that produces tokens for a given string
 * according to a lexical grammar (token types).
 */
@RequiredArgsConstructor
public class LexicalParser {
    
    /**
     * Type of tokens for recognized lexical primitives.
     */
    @AllArgsConstructor
    public static enum TokenType {
        
        /* Syntax elements */
        
        OPENING_PARENTHESIS         ("`(`"),
        /**
         * Each constant holds the text that error messages show for it; backquoted forms are kept
         * as they are by tokenToString.
         */
        CLOSING_PARENTHESIS         ("`)`"),
        OPENING_SQUARE_BRACKET      ("`[`"),
        CLOSING_SQUARE_BRACKET      ("`]`"),
        
        STAR                        ("`*`"),
        EQUAL                       ("`=`"),
        /**
         * Two-character operators begin with a character that is also a token of its own, so
         * doReadToken checks the longer form first.
         */
        DIFFERENT                   ("`!=`"),
        EQUAL_STAR                  ("`=*`"),
        DIFFERENT_STAR              ("`!=*`"),
        LESS_THAN                   ("`<`"),
        LESS_THAN_OR_EQUAL          ("`<=`"),
        GREATER_THAN                ("`>`"),
        GREATHER_THAN_OR_EQUAL     ("`>=`"),
        TILDA                       ("`~`"),
        NOT_TILDA                   ("`!~`"),
        COMMA                       ("`,`"),
        POINT                       ("`.`"),
        COLON                       ("`:`"),
        EXCLAMATION_MARK            ("`!`"),
        
        /* Value elements */
        
        SPACING                     ("<space>"),
        IDENTIFIER                  ("<identifier>"),
        LITERAL_STRING              ("<quote-delimited string>"),
        LITERAL_NUMBER              ("<number>"),
        
        /* End */
        
        END                         ("<end>")
        ;

        /** Representation of the token in error messages */
        private final String representation;
        
        @Override
        public String toString() { return representation; }
    }
    
    /**
     * Represents a given token of lexical grammar. 
     */
    @AllArgsConstructor
    public class Token {
        
        /**
         * The fluent accessor exposes this field as type().
         */
        @Getter
        @Accessors(fluent = true)
        private final TokenType type;
        
        /**
         * Holds a String for LITERAL_STRING and IDENTIFIER tokens and a Number for LITERAL_NUMBER;
         * it is null for syntax tokens.
         */
        private final @Nullable Object value;
        
        /**
         * Records where the token starts, so freeParsing can rewind the underlying parser to an
         * unconsumed token.
         */
        final Marker marker;
        
        @Getter
        @Accessors(fluent = true)
        private final int length;
        
        /**
         * Used for syntax tokens that carry no value.
         */
        public Token(TokenType type, Marker marker, int length) {
            this.type = type;
            this.value = null;
            this.marker = marker;
            this.length = length;
        }
        
        /**
         * Returns the outer parser so that located exceptions can reach the full input string.
         */
        LexicalParser parser() {
            return LexicalParser.this;
        }
        
        /**
         * Returns the position of this token. 
         */
        public int offset() {
            return marker.position();
        }
        
        /**
         * Assumes that the token type is {@link TokenType#LITERAL_STRING} and returns
         * the token value.
         */
        public String string() {
            // The cast fails with ClassCastException when the value is not a String; ensureString
            // checks the type first.
            return (String)value;
        }
        
        /**
         * Assumes that the token type is {@link TokenType#LITERAL_NUMBER} and returns
         * the token value.
         */
        public Number number() {
            return (Number)value;
        }
        
        public boolean isEnd() {
            return type == TokenType.END;
        }
        
        /**
         * Tells whether this is a token of type {@link TokenType#IDENTIFIER}
         * having the given value, case-insensitive.
         */
        public boolean isIdentifier(String value) {
            // The argument is the receiver, so this.value may be null for a non-identifier; the
            // type check stops evaluation before that.
            return (type == TokenType.IDENTIFIER)
                && value.equalsIgnoreCase((String)this.value);
        }
        
        /**
         * Assumes that the token type is {@link TokenType#LITERAL_STRING} and returns
         * the string value. Throws an exception if this precondition is not verified.
         */
        public String ensureString() {
            return expectType(TokenType.LITERAL_STRING).string();
        }
        /**
         * Assumes that the token type is {@link TokenType#LITERAL_NUMBER} and returns
         * the number value. Throws an exception if this precondition is not verified.
         */
        public Number ensureNumber() {
            return expectType(TokenType.LITERAL_NUMBER).number();
        }
        
        /**
         * Assumes that the token type is {@link TokenType#IDENTIFIER} and returns
         * the identifer string value. Throws an exception if this precondition is not verified.
         */
        public String ensureIdentifier() {
            // An identifier stores its text as a String value, so string() serves here too.
            return expectType(TokenType.IDENTIFIER).string();
        }
        
        /**
         * Asserts that the token has the given type, or throws an exception.
         */
        public Token expectType(TokenType type) {
            if(type != this.type) throw unexpected(type);
            return this;
        }
        
        /**
         * Asserts that the token has one of the given types, or throws an exception.
         */
        public Token expectType(TokenType... types) {
            // Passing a single type uses the single-argument overload instead, which gives a
            // "expected: X" message without "one of".
            if(!Arrays.asList(types).contains(type)) throw unexpected(Stream.of(types));
            return this;
        }
        
        /**
         * Returns a {@link DataParseException} with "unexpected token" message.
         */
        public DataParseException unexpected() {
            return new LocatedDataParseException(this, "Unexpected token");
        }

        /**
         * Returns a {@link DataParseException} with "expected ..." message.<br/>
         * The value may be a string or a token type. If a string, it is automatically
         * delimited by backquotes unless already done (strings starting with a backquote or
         * arrow "&lt;" are left unchanged).
         */
        public DataParseException unexpected(Object expectation) {
            // Because the argument is an Object, a call with a Stream resolves to the Stream
            // overload, while an array resolves to the varargs overload.
            return new LocatedDataParseException(this, "Unexpected token (expected: {0})",tokenToString(expectation));
        }
        
        

        /**
         * Returns a {@link DataParseException} with "expected one of ..." message,   
         * The values may be strings or token types. If a string, it is automatically
         * delimited by backquotes.
         */
        public DataParseException unexpected(Object... expectations) {
            return unexpected(Stream.of(expectations));
        }

        /**
         * Returns a {@link DataParseException} with "expected one of ..." message,
         * The values may be strings or token types. If a string, it is automatically 
         * delimited by backquotes.
         */
        public DataParseException unexpected(Stream<?> expectations) {
            return new LocatedDataParseException(this, "Unexpected token (expected: one of {0})",
                    expectations.map(LexicalParser::tokenToString).collect(Collectors.joining(", ")));
        }
        
        @Override
        public String toString() {
            // Syntax tokens print only their representation. Valued tokens add the value followed
            // by a trailing space.
            String ret = type.toString();
            if(value != null) ret = ret + " " + value.toString() + " ";
            return ret;
        }
    }

    /** Converts a value to its string representation in grammar error messages */
    protected static String tokenToString(Object o) {
        // For example, "foo" becomes `foo`, while "<number>" and "`(`" stay unchanged.
        String str = o.toString();
        if(str.startsWith("<")) return str;
        if(str.startsWith("`")) return str;
        return "`" + str + "`";
    }
    
    private final StringParser parser;
    
    /**
     * A one-token lookahead buffer. While it is non-null, the underlying parser has already moved
     * past this token.
     */
    private Token nextToken = null;
    
    public String input() { return parser.input(); }
    
    /**
     * Lets the given function parse the underlying input directly, starting
     * at the position of the next unconsumed token.
     */
    public <T> T freeParsing(Function<StringParser,T> parsing) {
        // Rewinds the underlying parser to the start of the buffered token, so the raw parsing
        // sees that token's characters and they are not lost.
        if(nextToken != null) {
            parser.reset(nextToken.marker);
            nextToken = null;
        }
        return parsing.apply(parser);
    }
    
    /**
     * Helper method that changes the expression parser into standard parser for
     * a parentheses or quote delimited parser.
     * @param <T> return type of the {@code parsing} function
     * @param stopChar character that stop character
     * @param parsing function that parse the contents until {@code stopChar}
     * @return the result of the {@code parsing} function, or throws a {@link DataParseException} 
     */
    public <T> T untilChar(char stopChar, Function<LexicalParser,T> parsing) {
        // The nested lexer reads only up to stopChar. The StringParser.untilChar call then
        // requires that the content was fully consumed and that stopChar follows.
        return freeParsing(p -> {
            return p.untilChar(stopChar, sp -> {
                return parsing.apply(new LexicalParser(sp));
            });
        });
    } 
    
    /**
     * Returns the next token without consuming it.
     */
    public Token nextToken() {
        // Lexes at most once; repeated calls return the same buffered token.
        if(nextToken == null) nextToken = doReadToken(); 
        return nextToken;
    }
    
    /**
     * Reads the next token and consume it.
     */
    public Token readToken() {
        if(nextToken != null) {
            try {
                // The finally block clears the buffer after the return value has already been
                // taken.
                return nextToken;
            } finally {
                nextToken = null;
            }
        } else {
            return doReadToken();
        }
    }

    private Token doReadToken() {
        // The marker is taken before the character is consumed, so the token offset points at its
        // first character.
        Marker start = parser.mark();
        // This only peeks at the character; each branch below consumes the token's characters
        // itself.
        char c = parser.nextChar();
        switch(c) {
        // The value 65535 (U+FFFF) is the end-of-input sentinel that nextChar returns.
        case 65535:
        	return singleCharToken(TokenType.END, start);
        case '(':
            return singleCharToken(TokenType.OPENING_PARENTHESIS, start);
        case ')':
            return singleCharToken(TokenType.CLOSING_PARENTHESIS, start);
        case '[':
            return singleCharToken(TokenType.OPENING_SQUARE_BRACKET, start);
        case ']':
            return singleCharToken(TokenType.CLOSING_SQUARE_BRACKET, start);
        case '*':
            return singleCharToken(TokenType.STAR, start);
        case '=':
            // The test starts at the '=' that has not been consumed yet, so "=*" covers both
            // characters.
            if(parser.advanceIfNextStringIs("=*")) {
                return new Token(TokenType.EQUAL_STAR, start, 2);
            } else {
                return singleCharToken(TokenType.EQUAL, start);
            }
        case '<':
            if(parser.advanceIfNextStringIs("<=")) {
                return new Token(TokenType.LESS_THAN_OR_EQUAL, start, 2);
            } else {
                return singleCharToken(TokenType.LESS_THAN, start);
            }
        case '>':
            if(parser.advanceIfNextStringIs(">=")) {
                return new Token(TokenType.GREATHER_THAN_OR_EQUAL, start, 2);
            } else {
                return singleCharToken(TokenType.GREATER_THAN, start);
            }
        case '~':
            return singleCharToken(TokenType.TILDA, start);
        case '!':
        	// Unlike the other cases, '!' is consumed first and then the following characters are
        	// tested one at a time.
        	parser.readChar();
            if(parser.advanceIfNextCharIs('=')) {
                if(parser.advanceIfNextCharIs('*')) {
                    return new Token(TokenType.DIFFERENT_STAR, start, 3);   
                } else {
                    return new Token(TokenType.DIFFERENT, start, 2);
                }
            } else {
                if(parser.advanceIfNextCharIs('~')) {
                    return new Token(TokenType.NOT_TILDA, start, 2);
                } else {
                    return new Token(TokenType.EXCLAMATION_MARK, start, 1);
                }
            }
        case ',':
            return singleCharToken(TokenType.COMMA, start);
        case ':':
            return singleCharToken(TokenType.COLON, start);
        case '"':
        case '\'':
        	// The opening quote is consumed here because readEscapedString expects it to be gone
        	// already.
        	parser.readChar();
            String str = parser.readEscapedString(c);
            if(str == null) {
                throw new DataParseException("Unclosed string starting at {0}", start);
            }
            // The token length spans from the opening quote to just after the closing quote. The
            // value is the unescaped text.
            return new Token(TokenType.LITERAL_STRING, str, start, parser.position() - start.position());
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case '-':
        case '.':
            try {
                // A minus sign or a point may start a number. In NumberFormat parsing, an error
                // index means no number was read.
                Number val = parser.readNumber();
                return new Token(TokenType.LITERAL_NUMBER, val, start, parser.position() - start.position());
            } catch(DataParseException e) {
                // A lone '.' that does not start a number is lexed as POINT; a failed '-' or digit
                // is an error.
                if(c == '.') return singleCharToken(TokenType.POINT, start);
                throw e;
            }
        default:
            // Whitespace is tested here rather than as a case because it covers many characters.
            if(Character.isWhitespace(c)) return singleCharToken(TokenType.SPACING, start);
            // Reads the longest run of letters, digits and underscores. The returned text is the
            // sub-parser's content, and the outer parser has already moved past it.
            String value = parser.whileCondition(CharPredicate.ALPHANUM.or(ch -> ch == '_')).remaining().content();
            // An empty run means the character fits no token type.
            if(value.isEmpty()) {
                throw new DataParseException("Unexpected character at position {0}",start);
            } else {
                // The run is taken raw with no escapes, so the length equals the text length.
                return new Token(TokenType.IDENTIFIER, value, start, value.length());
            }
        }
    }
    
    private Token singleCharToken(TokenType type, Marker start) {
        // Consumes the single character that was only peeked at in doReadToken.
        parser.readChar();
        return new Token(type, start, 1);
    }
    
    /**
     * If the next token is of the given type, consumes it and returns true; 
     * otherwise, leaves it unconsumed and returns false. 
     */
    public boolean skipNextTokenIf(TokenType type) {
        // This may lex a token; if it does not match, the token stays buffered for the next read.
        if(nextToken().type == type) {
            nextToken = null;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * If the next token is of the given type, consumes it and returns it;
     * otherwise, leaves it unconsumed and returns null.
     */
    public @Nullable Token readNextTokenIf(TokenType type) {
        if(nextToken().type == type) {
            Token ret = nextToken;
            nextToken = null;
            return ret;
        } else {
            return null;
        }
    }
    
    /**
     * Skips the tokens of the given type while they are found at the beginning
     * of available input.
     * @param type token type to skip
     */
    public void skipTokensOfType(TokenType type) {
        // Stops at the first token of another type; that token is left buffered.
        while(skipNextTokenIf(type)) {}
    }
    
    /**
     * Skips the tokens of the type {@link TokenType#SPACING} and returns the next token.
     */
    public Token nextTokenIgnoringSpace() {
        skipTokensOfType(TokenType.SPACING);
        // After the skip loop the buffer always holds the first non-SPACING token, so this is
        // never null.
        return nextToken;
    }
    
    /**
     * Reads the next token after skipping the tokens of the type {@link TokenType#SPACING}.
     */
    public Token skipSpacesAndReadToken() {
        Token token;
        // Unlike nextTokenIgnoringSpace, this consumes the returned token.
        do {
            token = readToken();
        } while(token.type == TokenType.SPACING);
        return token;
    }
    
    /**
     * Read the tokens while the predicate is true.
     * @param tokenPredicate predicate on TokenType and value on Token
     * @return the input text covered by the matching tokens, or empty string if no token match.
     */
	public String readWhile(Predicate<Token> tokenPredicate) {
    	// The start marker is taken before any lookahead, so the returned text begins at the first
    	// unconsumed token.
    	Marker start = mark();
		while(tokenPredicate.test(nextToken())) nextToken = null;
		// The end marker is the start of the buffered token that failed, so it is excluded from
		// the result.
		Marker current = mark();
		return parser.contentBetween(start, current);
    }
    
    public String readWhileType(TokenType...types) {
        final List<TokenType> typesList = Arrays.asList(types);
        return readWhile(t -> typesList.contains(t.type()));
    }

    
    private Marker mark() {
        // The logical position is the start of the buffered token, not where the underlying parser
        // has advanced to.
        return nextToken != null ? nextToken.marker : parser.mark();
    }
    
    /**
     * Current position in the input string  
     */
    public int position() {
        return mark().position();
    }

}
