package com.hcl.onetest.ui.common.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * No recording session is known under the given session id.
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST, reason = "Invalid session id supplied")
public class InvalidSessionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidSessionException() {
		super("Invalid session id supplied");
	}
}
