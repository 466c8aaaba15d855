package com.hcl.onetest.ui.common.exception;

/**
 * The device refused the screenshot; the status names why (for example ERROR_SECURED_SCREENSHOT).
 */
public class ScreenshotCaptureException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String status;

	public ScreenshotCaptureException(String status, String message) {
		super(message);
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
