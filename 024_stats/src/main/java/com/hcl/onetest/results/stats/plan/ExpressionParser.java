package com.hcl.onetest.results.stats.plan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.LexicalParser;
import com.hcl.onetest.results.data.parser.LexicalParser.Token;
import com.hcl.onetest.results.data.parser.LexicalParser.TokenType;
import com.hcl.onetest.results.data.parser.StringParser;

import lombok.experimental.UtilityClass;

/**
 * Reads a condition from its expression, as written by {@link Condition#toExpression()}:
 * <pre>
 * or        := and ( OR and )*
 * and       := unary ( AND unary )*
 * unary     := NOT unary | '(' or ')' | true | false | property test
 * property  := identifier | quoted string
 * test      := EXISTS | NOT EXISTS | op value [DELTA number]
 * op        := = | != | =* | !=* | ~ | !~ | &lt; | &lt;= | &gt; | &gt;=
 * value     := quoted string | number | true | false
 * </pre>
 * Keywords are case-insensitive.
 */
@UtilityClass
class ExpressionParser {

    /**
     * Parse the whole input as one expression.
     */
    static Condition parse(StringParser parser) {
        final LexicalParser lexer = new LexicalParser(parser);
        final Condition ret = parse(lexer);
        final Token end = lexer.nextTokenIgnoringSpace();
        if (!end.isEnd()) {
            throw end.unexpected(TokenType.END);
        }
        return ret;
    }

    /**
     * Parse one expression; trailing spaces are consumed.
     */
    static Condition parse(LexicalParser parser) {
        final BaseCondition ret = parseOr(parser);
        parser.skipTokensOfType(TokenType.SPACING);
        return ret;
    }

    private static boolean isKeyword(Token token, String keyword) {
        return token.type() == TokenType.IDENTIFIER && token.string().equalsIgnoreCase(keyword);
    }

    private static boolean skipKeyword(LexicalParser parser, String keyword) {
        if (isKeyword(parser.nextTokenIgnoringSpace(), keyword)) {
            parser.readToken();
            return true;
        }
        return false;
    }

    private static BaseCondition parseOr(LexicalParser parser) {
        final List<BaseCondition> conditions = new ArrayList<>();
        conditions.add(parseAnd(parser));
        while (skipKeyword(parser, "OR")) {
            conditions.add(parseAnd(parser));
        }
        return conditions.size() == 1 ? conditions.get(0)
                : new CompoundConditionImpl(Condition.LogicalOperator.OR, conditions);
    }

    private static BaseCondition parseAnd(LexicalParser parser) {
        final List<BaseCondition> conditions = new ArrayList<>();
        conditions.add(parseUnary(parser));
        while (skipKeyword(parser, "AND")) {
            conditions.add(parseUnary(parser));
        }
        return conditions.size() == 1 ? conditions.get(0)
                : new CompoundConditionImpl(Condition.LogicalOperator.AND, conditions);
    }

    private static BaseCondition parseUnary(LexicalParser parser) {
        final Token token = parser.skipSpacesAndReadToken();
        if (token.type() == TokenType.OPENING_PARENTHESIS) {
            final BaseCondition ret = parseOr(parser);
            final Token closing = parser.skipSpacesAndReadToken();
            if (closing.type() != TokenType.CLOSING_PARENTHESIS) {
                throw closing.unexpected(TokenType.CLOSING_PARENTHESIS);
            }
            return ret;
        }
        if (isKeyword(token, "NOT")) {
            return new NegateConditionImpl(parseUnary(parser));
        }
        if (isKeyword(token, "true")) {
            return (BaseCondition) Condition.TRUE;
        }
        if (isKeyword(token, "false")) {
            return (BaseCondition) Condition.FALSE;
        }
        if (token.type() != TokenType.IDENTIFIER && token.type() != TokenType.LITERAL_STRING) {
            throw token.unexpected(TokenType.IDENTIFIER, TokenType.LITERAL_STRING, TokenType.OPENING_PARENTHESIS);
        }
        return new PropertyConditionImpl(token.string(), parseTest(parser));
    }

    private static BaseEvaluation parseTest(LexicalParser parser) {
        final Token token = parser.skipSpacesAndReadToken();
        if (isKeyword(token, "EXISTS")) {
            return PropertyExistsImpl.POSITIVE;
        }
        if (isKeyword(token, "NOT")) {
            final Token exists = parser.skipSpacesAndReadToken();
            if (!isKeyword(exists, "EXISTS")) {
                throw exists.unexpected("EXISTS");
            }
            return PropertyExistsImpl.NEGATIVE;
        }
        switch (token.type()) {
            case EQUAL:
                return parseValue(parser, Condition.NumberComparisonOperator.EQUAL, Condition.StringComparisonOperator.EQUAL);
            case DIFFERENT:
                return parseValue(parser, Condition.NumberComparisonOperator.NOT_EQUAL, Condition.StringComparisonOperator.NOT_EQUAL);
            case EQUAL_STAR:
                return new StringPropertyComparisonImpl(Condition.StringComparisonOperator.EQUAL_IGNORE_CASE, readString(parser));
            case DIFFERENT_STAR:
                return new StringPropertyComparisonImpl(Condition.StringComparisonOperator.NOT_EQUAL_IGNORE_CASE, readString(parser));
            case TILDA:
                return new RegexPropertyComparisonImpl(Condition.RegexComparisonOperator.MATCH, readPattern(parser));
            case NOT_TILDA:
                return new RegexPropertyComparisonImpl(Condition.RegexComparisonOperator.NOT_MATCH, readPattern(parser));
            case LESS_THAN:
                return parseNumber(parser, Condition.NumberComparisonOperator.LESS_THAN);
            case LESS_THAN_OR_EQUAL:
                return parseNumber(parser, Condition.NumberComparisonOperator.LESS_THAN_OR_EQUAL);
            case GREATER_THAN:
                return parseNumber(parser, Condition.NumberComparisonOperator.GREATER_THAN);
            case GREATHER_THAN_OR_EQUAL:
                return parseNumber(parser, Condition.NumberComparisonOperator.GREATER_THAN_OR_EQUAL);
            default:
                throw token.unexpected("EXISTS", "NOT EXISTS", TokenType.EQUAL, TokenType.DIFFERENT, TokenType.EQUAL_STAR,
                        TokenType.DIFFERENT_STAR, TokenType.TILDA, TokenType.NOT_TILDA, TokenType.LESS_THAN,
                        TokenType.LESS_THAN_OR_EQUAL, TokenType.GREATER_THAN, TokenType.GREATHER_THAN_OR_EQUAL);
        }
    }

    /** Value of = or !=: its type selects the kind of comparison. */
    private static BaseEvaluation parseValue(LexicalParser parser, Condition.NumberComparisonOperator numberOperator,
            Condition.StringComparisonOperator stringOperator) {
        final Token token = parser.skipSpacesAndReadToken();
        if (token.type() == TokenType.LITERAL_STRING) {
            return new StringPropertyComparisonImpl(stringOperator, token.string());
        }
        if (isKeyword(token, "true") || isKeyword(token, "false")) {
            if (numberOperator != Condition.NumberComparisonOperator.EQUAL) {
                throw token.unexpected(TokenType.LITERAL_NUMBER, TokenType.LITERAL_STRING);
            }
            return isKeyword(token, "true") ? BooleanPropertyEqualImpl.TRUE : BooleanPropertyEqualImpl.FALSE;
        }
        if (token.type() != TokenType.LITERAL_NUMBER) {
            throw token.unexpected(TokenType.LITERAL_NUMBER, TokenType.LITERAL_STRING, "true", "false");
        }
        final Number number = token.number();
        if (skipKeyword(parser, FloatPropertyEqualityImpl.DELTA)) {
            final Token delta = parser.skipSpacesAndReadToken();
            return new FloatPropertyEqualityImpl(numberOperator, number.doubleValue(), delta.ensureNumber().doubleValue());
        }
        if (number instanceof Long) {
            return new IntegerPropertyComparisonImpl(numberOperator, number.longValue());
        }
        return new FloatPropertyEqualityImpl(numberOperator, number.doubleValue(), 0.0);
    }

    private static BaseEvaluation parseNumber(LexicalParser parser, Condition.NumberComparisonOperator operator) {
        final Number number = parser.skipSpacesAndReadToken().ensureNumber();
        if (number instanceof Long) {
            return new IntegerPropertyComparisonImpl(operator, number.longValue());
        }
        return new FloatPropertyComparisonImpl(operator, number.doubleValue());
    }

    private static String readString(LexicalParser parser) {
        return parser.skipSpacesAndReadToken().ensureString();
    }

    private static Pattern readPattern(LexicalParser parser) {
        final String regex = readString(parser);
        try {
            return Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            throw new DataParseException("Invalid regular expression {0}: {1}", regex, e.getDescription());
        }
    }
}
