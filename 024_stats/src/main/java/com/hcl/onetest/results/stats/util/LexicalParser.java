package com.hcl.onetest.results.stats.util;

import com.hcl.onetest.results.stats.plan.StatParseException;

import java.util.function.Function;

/**
 * Lexer on top of a {@link StringParser StringParser} which adds knowledge about next token.
 *
 */
public class LexicalParser {

	/**
	 * Execute free parsing callback and mask any pending token peeking.
	 */
	public <T> T freeParsing(Function<StringParser, T> parsing) {
		// A peeked token has already advanced the parser, so it is rewound to that token's offset
		// before free parsing. This cast requires the parser to be a MasterStringParser.
		if (nextToken != null) {
			parser.reset(new SavedPosition((MasterStringParser) parser, nextToken.offset));
			nextToken = null;
		}
		return parsing.apply(parser);
	}

	/**
	 * Execute free parsing callback wrapped in child string parser and mask any pending token peeking.
	 */
	public <T> T untilChar(char stopChar, Function<LexicalParser, T> parsing) {
		// The child LexicalParser has its own lookahead, so no peeked token leaks between the two
		// parsers.
		return freeParsing(p -> p.untilChar(stopChar, sp -> parsing.apply(new LexicalParser(sp))));
	}

	public enum TokenType {
		//
		// Single characters
		//
		OPENING_PARENTHESIS, // (
		CLOSING_PARENTHESIS, // )
		OPENING_SQUARE_BRACKET, // [
		CLOSING_SQUARE_BRACKET, // ]
		STAR, // *
		
		//
		// Operator
		//

		// Comparison
		EQUAL, // =
		DIFFERENT, // !=
		EQUAL_STAR, // =*
		DIFFERENT_STAR, // !=*

		LESS_THAN, // <
		LESS_THAN_OR_EQUAL, // <=
		GREATER_THAN, // >
		GREATHER_THAN_OR_EQUAL, // >=

		TILDA, // ~
		NOT_TILDA, // !~

		COMMA, // ,
		SPACING,

		//
		// Other
		//
		IDENTIFIER,
		LITERAL_STRING,
		LITERAL_NUMBER,
		END
	}

	/**
	 * Tokens returned when lexing input text. They are made of {@link TokenType} and an optional value object (string
	 * or number).
	 */
	public static class Token {

		private final TokenType type;
		private final Object value;

		/** Offset inside parsed string where this token was extracted. */
		private final int offset;

		private final int length;

		// Token without value.
		public Token(TokenType type, int offset, int length) {
			this.type = type;
			this.value = null;
			this.offset = offset;
			this.length = length;
		}

		public Token(TokenType type, Object value, int offset, int length) {
			this.type = type;
			this.value = value;
			this.offset = offset;
			this.length = length;
		}

		public String string() {
			return (String) value;
		}

		public Number number() {
			return (Number) value;
		}

		public boolean isIdentifier(String value) {
			return type == TokenType.IDENTIFIER && value.equalsIgnoreCase((String) this.value);
		}

		public StatParseException unexpected() {
			return new StatParseException("Unexpected token at position {0}", offset);
		}

		@Override
		public String toString() {
			String ret = type.toString();
			if(value != null) {
				ret += ' ' + value.toString() + ' ';
			}
			return ret;
		}

		public TokenType type() {
			return this.type;
		}

		public int offset() {
			return this.offset;
		}
		
		public int length() {
			return this.length;
		}
	}

	// One token of lookahead for ease of parsing.
	private Token nextToken;

	private final StringParser parser;

	// Peek at next token without consuming it.
	public Token nextToken() {
		if (nextToken == null) {
			nextToken = doReadToken();
		}

		return nextToken;
	}

	/**
	 * Return next token and consume it. Unlike {@link #nextToken() peeking} this action cannot be reverted.
	 * Further call to {@link #nextToken()} will return the following token.
	 */
	public Token readToken() {
		if (nextToken != null) {
			try {
				// The finally block clears the lookahead after its value is captured for return.
				return nextToken;
			} finally {
				nextToken = null;
			}
		}

		return doReadToken();
	}

	/**
	 * Read next token.
	 */
	private Token doReadToken() {
		int pos = parser.position();
		char c = parser.nextChar();

		switch (c) {
		case '(':
			return singleCharToken(TokenType.OPENING_PARENTHESIS, pos);
		case ')':
			return singleCharToken(TokenType.CLOSING_PARENTHESIS, pos);
		case '[':
			return singleCharToken(TokenType.OPENING_SQUARE_BRACKET, pos);
		case ']':
			return singleCharToken(TokenType.CLOSING_SQUARE_BRACKET, pos);
		case '*':
			return singleCharToken(TokenType.STAR, pos);
		case '=':
			// This is checked before readChar, so "=*" is matched from the '=' itself and gives
			// length 2.
			if (parser.advanceIfNextStringIs("=*")) {
				return new Token(TokenType.EQUAL_STAR, pos, 2);
			}
			return singleCharToken(TokenType.EQUAL, pos);
		case '!':
			// "!" is valid only when followed by "=" or "~". A bare "!" fails, and the reported
			// position is the character after it.
			parser.readChar(); // unconditional consumption
			if (parser.advanceIfNextCharIs('=')) {
				if (parser.advanceIfNextCharIs('*')) {
					return new Token(TokenType.DIFFERENT_STAR, pos, 3);
				}
				return new Token(TokenType.DIFFERENT, pos, 2);
			} else if (parser.advanceIfNextCharIs('~')) {
				return new Token(TokenType.NOT_TILDA, pos, 2);
			} else {
				throw new StatParseException("Unexpected character at position {0}", pos + 1);
			}

		case '<':
			// The whole "<=" is matched from the current char, so nothing has been consumed yet.
			if (parser.advanceIfNextStringIs("<=")) {
				return new Token(TokenType.LESS_THAN_OR_EQUAL, pos, 2);
			} else {
				return singleCharToken(TokenType.LESS_THAN, pos);
			}
		case '>':
			if (parser.advanceIfNextStringIs(">=")) {
				return new Token(TokenType.GREATHER_THAN_OR_EQUAL, pos, 2);
			} else {
				return singleCharToken(TokenType.GREATER_THAN, pos);
			}
		case '~':
			return singleCharToken(TokenType.TILDA, pos);

		case '"':
		case '\'':
			parser.readChar();
			String str = parser.readEscapedString(c);
			if (str == null) {
				throw new StatParseException("Unclosed string starting at {0}", pos);
			}
			// The length is that of the unescaped value, not the span in the source including
			// quotes.
			return new Token(TokenType.LITERAL_STRING, str, pos, str.length());
		case '-':
		case '.':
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
			Number val = parser.readNumber();
			// The length is measured from the consumed span, since the digits themselves can vary.
			return new Token(TokenType.LITERAL_NUMBER, val, pos, parser.position() - pos);
		case ',':
			return singleCharToken(TokenType.COMMA, pos);
		case '\uFFFF':
			return singleCharToken(TokenType.END, pos);
		default:
			if (Character.isWhitespace(c)) {
				return singleCharToken(TokenType.SPACING, pos);
			}
			// Identifiers are alphanumeric with underscores. Any other unrecognized character
			// yields an empty value and an error.
			String value = parser.whileCondition(CharPredicate.ALPHANUM.or(ch -> ch == '_')) // Stop at first delimiter
					.remaining().content();
			if (value.isEmpty()) {
				throw new StatParseException("Unexpected character at position {0}", pos);
			}
			return new Token(TokenType.IDENTIFIER, value, pos, value.length());
		}

	}

	private Token singleCharToken(TokenType type, int pos) {
		parser.readChar();
		return new Token(type, pos, 1);
	}

	/**
	 * Skip next token if it has provided type.
	 *
	 * @return {@code true} if (and only if) next token was of provided type.
	 */
	public boolean skipNextTokenIf(TokenType type) {
		if (nextToken().type() == type) {
			nextToken = null;
			return true;
		}
		return false;
	}

	/**
	 * Skip sequence of tokens of given type.
	 */
	public void skipTokensOfType(TokenType type) {
		while (skipNextTokenIf(type)) {
			// Nothing to do
		}
	}

	/**
	 * Peek at next token ignoring any spacing tokens.
	 */
	public Token nextTokenIgnoringSpace() {
		// The loop leaves the first non-spacing token peeked, so the field is already set here.
		skipTokensOfType(TokenType.SPACING);
		return nextToken;
	}

	/** Read next token ignoring any spaces. */
	public Token skipSpacesAndReadToken() {
		Token token;
		do {
			token = readToken();
		} while (token.type == TokenType.SPACING);
		return token;
	}

	/**
	 * Offset for next character read in string being parsed.
	 */
	public int position() {
		return parser.position();
	}

	/**
	 * Constructor.
	 *
	 * @param parser Parser on string to explore
	 */
	public LexicalParser(StringParser parser) {
		this.parser = parser;
	}

}
