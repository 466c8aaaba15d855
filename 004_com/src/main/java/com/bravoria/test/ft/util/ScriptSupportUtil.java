package com.bravoria.test.ft.util;

import com.bravoria.test.ft.script.RationalTestScript;

import java.util.Set;

import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable;
import org.eclipse.hyades.models.common.datapool.util.DatapoolEncryptManager;

/**
 * Static helpers that return datapool values as plain Java types, decrypting them first when the
 * datapool variable is marked as encrypted.
 */
public class ScriptSupportUtil {
    /**
     * Get correct value of a datapool variable of type String.
     * If pased a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     *
     * @param value         The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool      The datapool instance
     * @param key           Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static String getCorrectStringValue(String value, int variableIndex, IDatapool datapool, final String key) {
        // The variable is looked up only to learn whether it is encrypted. The value itself comes
        // from the caller.
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        return getDecryptedValue(value, dpVar, key);
    }

    /**
     * Get correct value of a datapool variable of type String.
     * If pased a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     *
     * @param value        The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool     The datapool instance
     * @param key          Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static String getCorrectStringValue(String value, String variableName, IDatapool datapool,
                                               final String key) {
        // A name lookup goes through getVariableIndex first, so the name must resolve to an index
        // that getVariable accepts.
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        return getDecryptedValue(value, dpVar, key);
    }

    /**
     * Get correct value of a datapool variable of type int.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static int getCorrectIntValue(int value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        // The value is turned into text so that it can pass through the string decryptor, then
        // parsed back. For example, 42 becomes "42", and the decrypted text must also parse as an
        // int or Integer.valueOf throws NumberFormatException.
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // The Integer is auto-unboxed to int, so a decrypted text outside the int range fails here
        // rather than wrapping around.
        return Integer.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type int.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static int getCorrectIntValue(int value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Integer.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type long.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static long getCorrectLongValue(long value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Decrypted text must be a valid long literal, otherwise Long.valueOf throws
        // NumberFormatException.
        return Long.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type long.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static long getCorrectLongValue(long value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Long.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type short.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static short getCorrectShortValue(short value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Short.valueOf rejects text outside -32768..32767, so decrypted "40000" throws instead of
        // truncating.
        return Short.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type short.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static short getCorrectShortValue(short value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Short.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type byte.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static byte getCorrectByteValue(byte value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Byte.valueOf accepts only -128..127. Decrypted "200" throws NumberFormatException.
        return Byte.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type byte.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static byte getCorrectByteValue(byte value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Byte.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type double.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static double getCorrectDoubleValue(double value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // String.valueOf(double) gives text like "1.0", so an unencrypted value round-trips
        // exactly. Decrypted text must be parseable by Double.valueOf.
        return Double.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type double.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static double getCorrectDoubleValue(double value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Double.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type float.
     * If passed a datapool variable value is encrypted then this method return decypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static float getCorrectFloatValue(float value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Decrypted text must be parseable by Float.valueOf, otherwise NumberFormatException is
        // thrown.
        return Float.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type float.
     * If passed a datapool variable value is encrypted then this method return decrypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static float getCorrectFloatValue(float value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Float.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type boolean.
     * If passed a datapool variable value is encrypted then this method return decrypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static boolean getCorrectBooleanValue(boolean value, String variableName, IDatapool datapool,
                                                 final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Boolean.valueOf never throws. Any decrypted text other than "true" (ignoring case)
        // yields false.
        return Boolean.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type boolean.
     * If passed a datapool variable value is encrypted then this method return decrypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static boolean getCorrectBooleanValue(boolean value, int variableIndex, IDatapool datapool,
                                                 final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return Boolean.valueOf(newValue);
    }

    /**
     * Get correct value of a datapool variable of type char.
     * If passed a datapool variable value is encrypted then this method return decrypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableName Variable name
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static char getCorrectCharValue(char value, String variableName, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(datapool.getVariableIndex(variableName));
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        // Only the first character is kept. An empty decrypted string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        return newValue.charAt(0);
    }

    /**
     * Get correct value of a datapool variable of type char.
     * If passed a datapool variable value is encrypted then this method return decrypted value of this variable,
     * otherwise returns the same value
     * @param value The actual value of datapool variable
     * @param variableIndex Variable index
     * @param datapool The datapool instance
     * @param key Encryption key for this datapool
     * @return The decrypted value if actual value is encrypted, otherwise the same value is returned
     */
    public static char getCorrectCharValue(char value, int variableIndex, IDatapool datapool, final String key) {
        IDatapoolVariable dpVar = datapool.getVariable(variableIndex);
        String newValue = getDecryptedValue(String.valueOf(value), dpVar, key);
        return newValue.charAt(0);
    }

    /**
     * The encryption flag belongs to the variable, not the value. Unencrypted variables return the
     * input unchanged, the same reference.
     */
    private static String getDecryptedValue(String value, IDatapoolVariable varName, final String key) {
        if (DatapoolEncryptManager.isVariableEncrypted(varName)) {
            return DatapoolEncryptManager.decrypt(value, key);
        }
        return value;
    }

    public static IDatapoolVariable getDPVariable(int variableIndex, IDatapool datapool) {
        return datapool.getVariable(variableIndex);
    }

    public static IDatapoolVariable getDPVariable(String variableName, IDatapool datapool) {
        return datapool.getVariable(datapool.getVariableIndex(variableName));
    }

    /**
     * Replaces every occurrence of each encrypted column's current value in the note with
     * asterisks of equal length. For example, "pw=abc" with value "abc" becomes "pw=***". Columns
     * are processed in set iteration order, so overlapping values may mask differently depending
     * on that order.
     */
    private static String maskNote(String note, RationalTestScript topScript, Set<String> encryptedVariables) {
        for (String column : encryptedVariables) {
            String value = topScript.dpString(column);
            // An empty column value would satisfy contains() and then go through replace with an
            // empty mask.
            if (note.contains(value)) {
                String maskChars = maskString(value.length());
                note = note.replace(value, maskChars);
            }
        }
        return note;
    }

    public static final String ASTERISK = "*";

    /**
     * Builds a string of length asterisks. A length of 0 or less yields "".
     */
    private static String maskString(int length) {
        StringBuilder maskChars = new StringBuilder();
        for (int i = 0; i < length; i++) {
            maskChars.append(ASTERISK);
        }
        return maskChars.toString();
    }

    /**
     * Masks encrypted datapool values in a log note. The note is returned unchanged when the
     * script has no data set, no encrypted columns, or the note is null or blank.
     */
    public static String maskLogResult(String note, RationalTestScript topScript) {
        if (topScript.getDataSet() != null) {
            Set<String> encryptedColumns = topScript.getDataSet().getMetaData().getEncryptedColumns();
            if (encryptedColumns != null && !encryptedColumns.isEmpty() && note != null && !note.trim().isEmpty()) {
                note = maskNote(note, topScript, encryptedColumns);
            }
        }
        return note;
    }

    /**
     * Null, or an object whose toString() is empty, is replaced by the boxed Integer 0. Any other
     * object is returned as is.
     */
    public static Object setNotNullValue(Object obj){
        if(obj == null || obj.toString().isEmpty())
            return 0;
        return obj;
    }

}
