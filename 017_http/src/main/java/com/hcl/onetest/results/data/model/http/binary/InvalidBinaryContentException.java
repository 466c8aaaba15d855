/*
 * Unchecked exception for unreadable binary content. Callers need not declare it, and it may wrap
 * an underlying cause.
 */
package com.hcl.onetest.results.data.model.http.binary;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class InvalidBinaryContentException extends RuntimeException {
    private static final long serialVersionUID = -8732752584553548556L;

    public InvalidBinaryContentException(Throwable cause) {
        super(cause);
    }
}
