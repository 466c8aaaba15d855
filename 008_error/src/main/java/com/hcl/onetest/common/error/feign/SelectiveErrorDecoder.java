/*
 * Template for decoders that may decline a response: the final decode checks canDecode, throws
 * IncompatibleErrorDecoderException on refusal and otherwise delegates to decodeInternal.
 * Subclasses override canDecode to narrow their support, and name labels the decoder in chain
 * logs.
 */
package com.hcl.onetest.common.error.feign;

import feign.Response;
import feign.codec.ErrorDecoder;

import javax.validation.constraints.NotNull;

public abstract class SelectiveErrorDecoder implements ErrorDecoder {

	@Override
	public final Exception decode(String methodKey, Response response) {
		if( !canDecode(methodKey, response) ) {
			throw new IncompatibleErrorDecoderException("Asked to decode error not supported by this decoder");
		}
		return decodeInternal(methodKey, response);
	}

	public boolean canDecode(String methodKey, Response response) {
		//supports every response by default
		return true;
	}

	protected abstract Exception decodeInternal(String methodKey, Response response);

	@NotNull
	public String name() {
		return this.getClass().getSimpleName();
	}

}
