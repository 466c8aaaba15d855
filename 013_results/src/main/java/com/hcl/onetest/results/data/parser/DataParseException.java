package com.hcl.onetest.results.data.parser;

import java.text.MessageFormat;

/**
 * Generic exception thrown when there is a syntax error while parsing data files. 
 */
public class DataParseException extends RuntimeException {
    
    /**
     * Lets the serialized form of this exception stay compatible across builds.
     */
    private static final long serialVersionUID = -5268110982259743926L;
    
    public DataParseException() { super(); }
    
    public DataParseException(String message) {
        super(message);
    }

    /**
     * The message is a MessageFormat pattern, so a literal single quote in it must be doubled.
     */
    public DataParseException(String message, Object... args) {
        super(MessageFormat.format(message, args));
    }
    
    /**
     * The cause comes before the varargs, so an exception passed as a format argument is not taken
     * as the cause.
     */
    public DataParseException(String message, Exception cause, Object... args) {
        super(MessageFormat.format(message, args), cause);
    }

}
