/*
 * Wraps any integer HTTP status code as a StatusType, for codes with no known constant, always
 * reporting the same reason phrase.
 */
package com.hcl.onetest.common.error.feign;

import org.zalando.problem.StatusType;

public final class UnsupportedStatus implements StatusType {
    
    private final int code;
    
    public UnsupportedStatus(final int code) {
        this.code = code;
    }
    
    @Override
    public String getReasonPhrase() {
        return "Unsupported/unknown status code";
    }

    @Override
    public int getStatusCode() {
        return code;
    }

}
