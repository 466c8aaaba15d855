/*
 * Builds IllegalArgumentException objects for configuration classes, filling MessageFormat
 * placeholders from the arguments when any are given.
 */
package com.hcl.onetest.results.log.http.factory;

import java.text.MessageFormat;

public abstract class AbstractConfiguration {
    private static String format(String message, Object... arguments) {
        // With no arguments the text is returned as is, so braces or quotes in a message that is
        // already built are not parsed again.
        if (arguments.length == 0) {
            return message;
        } else
            return MessageFormat.format(message, arguments);
    }

    protected static IllegalArgumentException invalid(String message, Object... arguments) {
        return new IllegalArgumentException(format(message, arguments));
    }

    protected static IllegalArgumentException invalid(String message, Throwable exception,
            Object... arguments) {
        return new IllegalArgumentException(format(message, arguments), exception);
    }

}
