package com.hcl.onetest.results.log.write.problem;

/**
 * Thrown when an activity id or a transfer token can not be decoded.
 */
public class InvalidIdException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidIdException(String message) {
        super(message);
    }
}
