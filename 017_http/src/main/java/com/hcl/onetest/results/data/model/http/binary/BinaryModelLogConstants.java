/*
 * Holds the integer codes of a binary log format as compile-time constants. Lombok's @UtilityClass
 * makes the class final with a private constructor, so it is never instantiated and every value is
 * read statically. The codes fall into groups by name prefix: record bytes, event and property
 * flags, property type and value tags, and attachment piece settings. No behaviour links the
 * groups here.
 */
package com.hcl.onetest.results.data.model.http.binary;

import lombok.experimental.UtilityClass;

@UtilityClass
public class BinaryModelLogConstants {

    // Events
    public static final int BYTE_USE_ACTIVITY_SHARED = 1;
    public static final int BYTE_USE_ACTIVITY_PRIVATE = 2;
    public static final int BYTE_USE_ACTIVITY_TYPE = 3;
    public static final int BYTE_USE_EVENT_TYPE = 4;
    public static final int BYTE_USE_SCHEMA = 5;
    /**
     * The declare codes run 17 to 22 (0x11 to 0x16), leaving a gap after the use codes 1 to 5.
     * Share is 33 (0x21) and the attachments are 49 and 50 (0x31, 0x32).
     */
    public static final int BYTE_DECLARE_EVENT = 17;
    public static final int BYTE_DECLARE_END_EVENT = 18;
    public static final int BYTE_DECLARE_ACTIVITY = 19;
    public static final int BYTE_DECLARE_SCHEMA = 20;
    public static final int BYTE_DECLARE_ACTIVITY_TYPE = 21;
    public static final int BYTE_DECLARE_EVENT_TYPE = 22;

    public static final int BYTE_SHARE = 33;
    public static final int BYTE_ATTACHMENT_LOCAL = 49;
    public static final int BYTE_ATTACHMENT_EXTERNAL = 50;
    /**
     * 255 is the largest value an unsigned byte can hold, so this end marker sits above every
     * other record code in this class.
     */
    public static final int BYTE_END = 255;

    /**
     * These are distinct powers of two, so they can be combined with bitwise OR and tested with
     * AND. For example, EVENT_FLAGS_PARENT | EVENT_FLAGS_END gives 5.
     */
    public static final int EVENT_FLAGS_PARENT = 1;
    public static final int EVENT_FLAGS_CREATOR = 2;
    public static final int EVENT_FLAGS_END = 4;
    /**
     * These are also single bits (1, 2, 4), written as shifts. They share values with the event
     * flags, so a number alone does not show which set it came from.
     */
    public static final int PROPERTY_FLAGS_REQUIRED = 1;
    public static final int PROPERTY_FLAGS_HAS_TRAITS = 1 << 1;
    public static final int PROPERTY_FLAGS_CONSTANT = 1 << 2;
    /**
     * Type codes leave 0x07, 0x09, 0x0B, 0x0D and 0x0F unassigned, and from 0x08 upward every
     * assigned code is even.
     */
    public static final int PROPERTY_TYPE_LIST = 0x01;
    public static final int PROPERTY_TYPE_STRING = 0x02;
    public static final int PROPERTY_TYPE_MAP = 0x03;
    public static final int PROPERTY_TYPE_INTEGER = 0x04;
    public static final int PROPERTY_TYPE_JSON_GENERIC = 0x05;
    public static final int PROPERTY_TYPE_FLOAT = 0x06;
    public static final int PROPERTY_TYPE_BOOLEAN = 0x08;
    public static final int PROPERTY_TYPE_DURATION = 0x0A;
    public static final int PROPERTY_TYPE_BLOB_UNIVERSAL = 0x0C;
    public static final int PROPERTY_TYPE_ENUM = 0x0E;
    public static final int PROPERTY_TYPE_BLOB_TYPED = 0x10;
    public static final int PROPERTY_TRAIT_NO_VALUE = 0;
    public static final int PROPERTY_TRAIT_WITH_VALUE = 1;
    /**
     * Value tags run from 1 to 17 without gaps, so each number from 1 to 17 names exactly one tag.
     */
    public static final int PROPERTY_VALUE_STRING = 1;
    public static final int PROPERTY_VALUE_INTEGER = 2;
    public static final int PROPERTY_VALUE_LONG = 3;
    public static final int PROPERTY_VALUE_FLOAT = 4;
    public static final int PROPERTY_VALUE_DOUBLE = 5;
    public static final int PROPERTY_VALUE_BOOLEAN = 6;
    public static final int PROPERTY_VALUE_DURATION = 7;
    public static final int PROPERTY_VALUE_ATTACHMENT_IMPLICIT = 8;
    public static final int PROPERTY_VALUE_ATTACHMENT_PARAMETERS = 9;
    public static final int PROPERTY_VALUE_LIST = 10;
    public static final int PROPERTY_VALUE_MAP = 11;
    public static final int PROPERTY_VALUE_INTEGER_ARRAY = 12;
    public static final int PROPERTY_VALUE_LONG_ARRAY = 13;
    public static final int PROPERTY_VALUE_FLOAT_ARRAY = 14;
    public static final int PROPERTY_VALUE_DOUBLE_ARRAY = 15;
    public static final int PROPERTY_VALUE_ATTACHMENT_STATIC = 16;
    public static final int PROPERTY_VALUE_BOOLEAN_ARRAY = 17;
    /**
     * 64 * 0x400 = 64 * 1024 = 65536 bytes per piece.
     */
    public static final int ATTACHMENT_PIECE_SIZE = 64 * 0x400;
    public static final int ATTACHMENT_PIECE_END = 0x00;
    public static final int ATTACHMENT_PIECE_FULL = 0x01;
    public static final int ATTACHMENT_PIECE_SIZE_OFFSET = 2;
}
