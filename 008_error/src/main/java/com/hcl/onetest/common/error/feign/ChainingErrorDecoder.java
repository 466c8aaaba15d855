/*
 * Tries selective decoders in list order and returns the exception from the first one that claims
 * the response and decodes it. A DecodeException or IncompatibleErrorDecoderException from a
 * claiming decoder is logged. The search then continues only when the body is absent or
 * repeatable, because a failed attempt may have consumed a one-shot body. When no decoder
 * succeeds, a configurable fallback runs, and Feign's default decoder takes over if that fallback
 * throws.
 */
package com.hcl.onetest.common.error.feign;

import feign.Response;
import feign.codec.DecodeException;
import feign.codec.ErrorDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChainingErrorDecoder extends SelectiveErrorDecoder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChainingErrorDecoder.class);

	/**
	 * Copied into an unmodifiable list at construction, so later changes to the caller's list do
	 * not alter the chain.
	 */
	private final List<SelectiveErrorDecoder> decoders;

	private final ErrorDecoder nrFallback;
	private final ErrorDecoder lastResort;

	public ChainingErrorDecoder(SelectiveErrorDecoder...decoders) {
		this(Arrays.asList(decoders), new ErrorDecoder.Default());
	}

	public ChainingErrorDecoder(@NotNull @Size(min=1) final List<SelectiveErrorDecoder> decoders) {
		this(decoders, new ErrorDecoder.Default());
	}

	/**
	 * The two shorter constructors end here with Feign's default decoder as the fallback.
	 */
	public ChainingErrorDecoder(@NotNull @Size(min=1) final List<SelectiveErrorDecoder> decoders, @NotNull final ErrorDecoder fallback) {
		this.decoders = Collections.unmodifiableList(new ArrayList<>(decoders));
		this.nrFallback = fallback;
		this.lastResort = new ErrorDecoder.Default();
	}

	@Override
	protected Exception decodeInternal(String methodKey, Response response) {
		final String requestURL = response.request().url();
		for(final SelectiveErrorDecoder decoder:this.decoders) {
			final String decoderName = decoder.name();
			LOGGER.debug("Trying decoder {}", decoderName);
			// Example: with decoders [A, B], A claims the response but throws DecodeException on a
			// repeatable body, so B is tried; if B declines, the fallback runs.
			if( decoder.canDecode(methodKey, response) ) {
				LOGGER.debug("Decoder {} claimed support, attempting decoding", decoderName);
				// Exceptions other than the two caught types propagate out of this method
				// unchanged.
				try {
					return decoder.decode(methodKey, response);
				} catch( final DecodeException de ) {
					LOGGER.warn(String.format("Decoder %s failed decoding despite declaring support", decoderName), de);
				} catch( final IncompatibleErrorDecoderException iede ) {
					LOGGER.error("Decoder {} changed its mind about support. THIS IS A BUG", decoderName, iede);
				}
				LOGGER.info("Decoder {} attempted to decode response from '{}', but failed", decoderName, requestURL);
				if( response.body() == null || response.body().isRepeatable() ) {
					LOGGER.info("Response body is repeatable, so continuing down decoder chain");
				} else {
					LOGGER.warn("Decoding failed, but body was not repeatable; calling fallback decoder");
					return decodeUsingFallback(methodKey, response);
				}
			} else {
				LOGGER.debug("Decoder {} can't decode response from '{}', skipping", decoderName, requestURL);
			}
		}
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("No decoders supported response from '{}', using fallback", response.request().url());;
		}
		return decodeUsingFallback(methodKey, response);
	}

	/**
	 * Any exception from the fallback, checked or not, is logged and replaced by the result of a
	 * fresh ErrorDecoder.Default.
	 */
	private Exception decodeUsingFallback(final String methodKey, final Response response) {
		try {
			return this.nrFallback.decode(methodKey, response);
		} catch(final Exception e) {
			LOGGER.error("Fallback decoder failed decoding.  THIS IS A BUG!", e);
			return this.lastResort.decode(methodKey, response);
		}
	}
}
