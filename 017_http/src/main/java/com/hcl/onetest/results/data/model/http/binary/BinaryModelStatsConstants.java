/*
 * Holds the integer codes of a binary stats format as constants in a non-instantiable Lombok
 * utility class. Every code lies in 0x41 to 0x69, plus the end marker 0xFE. So none coincides with
 * the log codes, which use 1 to 50 and 255.
 */
package com.hcl.onetest.results.data.model.http.binary;

import lombok.experimental.UtilityClass;

@UtilityClass
public class BinaryModelStatsConstants {

    // Metrics
    public static final int BYTE_USE_OBSERVABLE = 0x41;
    public static final int BYTE_USE_PARTITION = 0x42;
    public static final int BYTE_USE_TERM = 0x43;
    public static final int BYTE_USE_METRIC = 0x44;
    public static final int BYTE_USE_COUNTER = 0x45;
    /**
     * The set, declare, add and time-reference codes run contiguously from 0x51 to 0x69 with no
     * unassigned value between them.
     */
    public static final int BYTE_SET_OWNER = 0x51;
    public static final int BYTE_DECLARE_COUNTABLE = 0x52;
    public static final int BYTE_DECLARE_COUNTABLE_WITH_CONDITION = 0x53;
    public static final int BYTE_DECLARE_MEASURABLE = 0x54;
    public static final int BYTE_DECLARE_MEASURABLE_WITH_CONDITION = 0x55;
    public static final int BYTE_DECLARE_STOPWATCHABLE = 0x56;
    public static final int BYTE_DECLARE_STOPWATCHABLE_WITH_CONDITION1 = 0x57;
    public static final int BYTE_DECLARE_STOPWATCHABLE_WITH_CONDITION2 = 0x58;
    public static final int BYTE_DECLARE_STOPWATCHABLE_WITH_CONDITION12 = 0x59;
    public static final int BYTE_DECLARE_DIFFABLE = 0x5A;
    public static final int BYTE_DECLARE_DIFFABLE_WITH_CONDITION1 = 0x5B;
    public static final int BYTE_DECLARE_DIFFABLE_WITH_CONDITION2 = 0x5C;
    public static final int BYTE_DECLARE_DIFFABLE_WITH_CONDITION12 = 0x5D;
    public static final int BYTE_DECLARE_PARTITION = 0x5E;
    public static final int BYTE_DECLARE_TERM = 0x5F;
    public static final int BYTE_DECLARE_METRIC = 0x60;
    public static final int BYTE_DECLARE_COUNTER = 0x61;
    public static final int BYTE_ADD_VALUE = 0x62;
    public static final int BYTE_SET_TIME_REF = 0x63;
    public static final int BYTE_SET_TIME_REF_NON_STRICT = 0x64;
    public static final int BYTE_DECLARE_PARTITION_WITH_SUB_PROPERTY = 0x65;
    public static final int BYTE_DECLARE_PARAMETERIZED_OBSERVABLE = 0x66;
    public static final int BYTE_DECLARE_TERM_DEFAULT = 0x67;
    public static final int BYTE_DECLARE_PARTITION_ACTIVITY = 0x68;
    public static final int BYTE_DECLARE_TERM_ACTIVITY = 0x69;
    /**
     * 0xFE is 254, one below the log end marker 255, so the two end bytes differ.
     */
    public static final int BYTE_END = 0xFE;

}
