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

/**
 * A {@link SelectiveErrorDecoder} that chains other error decoders and selects
 * the appropriate one for the site of the error
 * 
 * If a decoder attempts to decode and fails, the next decoder in the chain is
 * tried as long as the response body is repeatable; otherwise the fallback
 * decoder is used.
 */
public class ChainingErrorDecoder extends AbstractSelectiveErrorDecoder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChainingErrorDecoder.class);

	private final List<AbstractSelectiveErrorDecoder> decoders;
	/**
	 * Used when no decoder matches, or when a failed decoder has already consumed a non-repeatable
	 * body.
	 */
	private final ErrorDecoder nrFallback; // non-repeatable fallback
	/**
	 * Always the Feign default decoder, used only if the fallback itself throws.
	 */
	private final ErrorDecoder lastResort;

	public ChainingErrorDecoder(AbstractSelectiveErrorDecoder... decoders) {
		this(Arrays.asList(decoders), new Default());
	}

	/**
	 * Ctor: allow a constructor input of lists of subordinate decoders, with
	 * {@link ErrorDecoder.Default} as the final fallback.
	 * 
	 * 
	 * @param decoders a non-null, non-empty list of decoders
	 */
	public ChainingErrorDecoder(@NotNull @Size(min = 1) List<AbstractSelectiveErrorDecoder> decoders) {
		this(decoders, new Default());
	}

	/**
	 * Ctor: allow a constructor input of lists of subordinate decoders, with a
	 * caller-specified fallback, if all provided decoders fail to decode.
	 * 
	 * @param decoders a non-null, non-empty list of decoders
	 * @param fallback a non-null fallback decoder
	 */
	public ChainingErrorDecoder(@NotNull @Size(min = 1) List<AbstractSelectiveErrorDecoder> decoders,
			@NotNull ErrorDecoder fallback) {
		// Defensive copy, so the decoder order is fixed at construction; order matters because the
		// first decoder that succeeds wins.
		this.decoders = Collections.unmodifiableList(new ArrayList<>(decoders));
		this.nrFallback = fallback;
		this.lastResort = new Default();
	}

	@Override
	protected Exception decodeInternal(String methodKey, Response response) {
		
		final String requestURL = response.request().url();
		
		for (AbstractSelectiveErrorDecoder decoder : decoders) {
			final String decoderName = decoder.name();
			LOGGER.debug("Trying decoder {}", decoderName);
			if (decoder.canDecode(methodKey, response)) {
				LOGGER.debug("Decoder {} claimed support, attempting decoding", decoderName);
				try {
					// Only DecodeException and IncompatibleErrorDecoderException move on to the
					// next decoder; any other exception propagates out of the chain.
					return decoder.decode(methodKey, response);
				} catch (DecodeException de) {
					LOGGER.warn(String.format("Decoder %s failed decoding despite declaring support", decoderName), de);
				} catch (IncompatibleErrorDecoderException iede) {
					LOGGER.error("Decoder {} changed its mind about support. THIS IS A BUG", decoderName, iede);
				}
				LOGGER.info("Decoder {} attempted to decode response from '{}', but failed", decoderName, requestURL);
				// A failed attempt may have read the body, so the next decoder can only retry when
				// the body can be read again.
				if (response.body() == null || response.body().isRepeatable()) {
					LOGGER.info("Response body is repeatable, so continuing down decoder chain");
				} else {
					// Non-repeatable bodies to responses only allow the Decoder to take it once. As
					// such, given we've attempted decoding, any possible attempt at continuing
					// decoding with the chain must be a failure.
					LOGGER.warn("Decoding failed, but body was not repeatable; calling fallback decoder");
					return decodeUsingFallback(methodKey, response);
				}
			} else {
				LOGGER.debug("Decoder {} can't decode response from '{}', skipping", decoderName, requestURL);
			}
		}

		// Guarded because the URL is fetched again from the response just for this message.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("No decoders supported response from '{}', using fallback", response.request().url());
		}

		return decodeUsingFallback(methodKey, response);

	}

	/**
	 * Decode with the fallback decoder, or with the last resort decoder if the
	 * fallback throws.
	 *
	 * @param methodKey
	 * @param response
	 * @return the decoded exception
	 */
	private Exception decodeUsingFallback(String methodKey, Response response) {
		try {
			return nrFallback.decode(methodKey, response);
		} catch (Exception e) {
			LOGGER.error("Fallback decoder failed decoding.  THIS IS A BUG!", e);
			// No further protection here: if the last-resort decoder throws, the exception
			// propagates to the caller.
			return lastResort.decode(methodKey, response);
		}
	}

}
