/*
 * Carries an HTTP status code that the zalando Status enum does not define, with a fixed reason
 * phrase, so the code still reaches the Problem.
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
		return this.code;
	}
}
