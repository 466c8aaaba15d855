package com.hcl.onetest.results.stats.plan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.hcl.onetest.results.data.parser.BoundedStringParser;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import lombok.RequiredArgsConstructor;

/**
 * Reads a condition from its id, as written by {@link IdBuilder}.
 */
@RequiredArgsConstructor
final class IdParser {

    private final StringParser parser;

    Condition readCondition() {
        return readBase();
    }

    private BaseCondition readBase() {
        final int position = parser.position();
        final char c = parser.readChar();
        switch (c) {
            case 't':
                return (BaseCondition) Condition.TRUE;
            case 'f':
                return (BaseCondition) Condition.FALSE;
            case 'n':
                return new NegateConditionImpl(readBase());
            case 'a':
            case 'o': {
                final int count = (int) readLong();
                final List<BaseCondition> conditions = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    conditions.add(readBase());
                }
                return new CompoundConditionImpl(c == 'a' ? Condition.LogicalOperator.AND : Condition.LogicalOperator.OR,
                        conditions);
            }
            case 'p': {
                final String property = readString();
                return new PropertyConditionImpl(property, readEvaluation());
            }
            default:
                throw new DataParseException("Unexpected character in condition id at position {0}", position);
        }
    }

    private BaseEvaluation readEvaluation() {
        final int position = parser.position();
        final BoundedStringParser tagParser = parser.readChars(2);
        final String tag = tagParser == null ? "" : tagParser.content();
        switch (tag) {
            case "pe":
                return PropertyExistsImpl.POSITIVE;
            case "pn":
                return PropertyExistsImpl.NEGATIVE;
            case "bt":
                return BooleanPropertyEqualImpl.TRUE;
            case "bf":
                return BooleanPropertyEqualImpl.FALSE;
            case "ie":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.EQUAL, readLong());
            case "ig":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.GREATER_THAN, readLong());
            case "ih":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.GREATER_THAN_OR_EQUAL, readLong());
            case "il":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.LESS_THAN, readLong());
            case "im":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.LESS_THAN_OR_EQUAL, readLong());
            case "iq":
                return new IntegerPropertyComparisonImpl(Condition.NumberComparisonOperator.NOT_EQUAL, readLong());
            case "sm":
                return new RegexPropertyComparisonImpl(Condition.RegexComparisonOperator.MATCH, Pattern.compile(readString()));
            case "sn":
                return new RegexPropertyComparisonImpl(Condition.RegexComparisonOperator.NOT_MATCH, Pattern.compile(readString()));
            case "fE":
                return new FloatPropertyEqualityImpl(Condition.NumberComparisonOperator.EQUAL, readDouble(), readDouble());
            case "fQ":
                return new FloatPropertyEqualityImpl(Condition.NumberComparisonOperator.NOT_EQUAL, readDouble(), readDouble());
            default:
                break;
        }
        for (Condition.StringComparisonOperator op : Condition.StringComparisonOperator.values()) {
            if (StringPropertyComparisonImpl.tag(op).equals(tag)) {
                return new StringPropertyComparisonImpl(op, readString());
            }
        }
        for (Condition.NumberComparisonOperator op : Condition.NumberComparisonOperator.values()) {
            if (FloatPropertyComparisonImpl.tag(op).equals(tag)) {
                return new FloatPropertyComparisonImpl(op, readDouble());
            }
        }
        throw new DataParseException("Unexpected evaluation in condition id at position {0}", position);
    }

    private String readNumber() {
        final BoundedStringParser number = parser.readUntilCharAndSkip(IdBuilder.NUMBER_END);
        if (number == null) {
            throw new DataParseException("Unterminated number in condition id at position {0}", parser.position());
        }
        return number.content();
    }

    private long readLong() {
        try {
            return Long.parseLong(readNumber());
        } catch (NumberFormatException e) {
            throw new DataParseException("Invalid integer in condition id at position {0}", parser.position());
        }
    }

    private double readDouble() {
        try {
            return Double.parseDouble(readNumber());
        } catch (NumberFormatException e) {
            throw new DataParseException("Invalid number in condition id at position {0}", parser.position());
        }
    }

    private String readString() {
        final BoundedStringParser length = parser.readUntilCharAndSkip(IdBuilder.STRING_LENGTH_END);
        final BoundedStringParser value;
        try {
            value = length == null ? null : parser.readChars(Integer.parseInt(length.content()));
        } catch (NumberFormatException e) {
            throw new DataParseException("Invalid string length in condition id at position {0}", parser.position());
        }
        if (value == null) {
            throw new DataParseException("Truncated string in condition id at position {0}", parser.position());
        }
        return value.content();
    }
}
