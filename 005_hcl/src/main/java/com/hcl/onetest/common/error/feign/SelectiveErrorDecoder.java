package com.hcl.onetest.common.error.feign;

import feign.Response;

/**
 * An error decoder that handles only some responses; {@link ChainingErrorDecoder} asks each of
 * its decoders in turn whether it can decode a response.
 */
public interface SelectiveErrorDecoder {

	/**
	 * @return whether this decoder can decode the given error response
	 */
	boolean canDecode(String methodKey, Response response);
}
