package com.hcl.onetest.ui.common.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A recording session with the same session id exists already.
 */
@ResponseStatus(value = HttpStatus.CONFLICT, reason = "Conflict: Recording session with the same session id exists")
public class DuplicateSessionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DuplicateSessionException() {
		super("Recording session with the same session id exists");
	}
}
