/*
 * Template for selective decoders. The final decode rejects any response that canDecode refuses by
 * throwing IncompatibleErrorDecoderException; otherwise it hands the response to decodeInternal.
 * canDecode accepts everything unless overridden.
 */
package com.hcl.onetest.common.error.feign;

import feign.Response;
import feign.codec.ErrorDecoder;

import javax.validation.constraints.NotNull;

abstract public class AbstractSelectiveErrorDecoder implements ErrorDecoder, SelectiveErrorDecoder {

	@Override
	public final Exception decode(String methodKey, Response response) {
		if (!canDecode(methodKey, response)) {
			throw new IncompatibleErrorDecoderException("Asked to decode error not supported by this decoder");
		}
		return decodeInternal(methodKey, response);
	}

	@Override
	public boolean canDecode(String methodKey, Response response) {
		return true;
	}

	abstract protected Exception decodeInternal(String methodKey, Response response);

	/**
	 * ChainingErrorDecoder uses this simple class name in its log messages.
	 */
	@NotNull
	public String name() {
		return this.getClass().getSimpleName();
	}

}
