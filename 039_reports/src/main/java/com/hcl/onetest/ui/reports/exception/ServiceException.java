package com.hcl.onetest.ui.reports.exception;

/**
 * A failure of a report service, with a numeric code (for example 601 file not found, 603 JSON
 * writing, 620 reading or exporting).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
