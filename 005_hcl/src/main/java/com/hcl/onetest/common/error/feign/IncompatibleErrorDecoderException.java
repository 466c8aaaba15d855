package com.hcl.onetest.common.error.feign;

/**
 * Thrown by SelectiveErrorDecoder.decode when canDecode rejects the response.
 */
public class IncompatibleErrorDecoderException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IncompatibleErrorDecoderException(final String msg) {
		super(msg);
	}

	public IncompatibleErrorDecoderException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
