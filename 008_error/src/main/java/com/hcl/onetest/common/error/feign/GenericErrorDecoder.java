/*
 * Builds a Problem exception for any error response from configured header names, an optional
 * bounded read of the body and the HTTP status, and marks it retryable or not. canDecode is not
 * overridden, so it accepts every response and can serve as the last link of a chain. Fluent
 * setters change the configuration, each calling assertConfigurationNotFrozen first, and
 * freezeConfiguration sets the flag those checks read. decodeInternal works out the title, detail,
 * status and retry flag separately and combines them into an OTSProblem throwable.
 */
package com.hcl.onetest.common.error.feign;

import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.OTSProblemExtensions;
import com.hcl.onetest.common.error.RetrySpec;

import feign.Response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Problem;
import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

public final class GenericErrorDecoder extends SelectiveErrorDecoder implements FreezableConfiguration {

	public static final int DEFAULT_MAX_BODY_SIZE = 65536; // 2^16
	public static final Charset DEFAULT_BODY_CHARSET = StandardCharsets.UTF_8;
	public static final Set<Integer> DEFAULT_RETRYABLE_STATUSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(408, 503, 504)));

	private static final Logger LOGGER = LoggerFactory.getLogger(GenericErrorDecoder.class);

	private static final int INSANE_SIZE_LIMIT = 8 * 1024 * 1024; // 8M;

	private volatile boolean frozen = false;

	/**
	 * Searched in insertion order; the first listed header present with a value wins, so earlier
	 * names take priority.
	 */
	private List<String> errorNameHeaders = new ArrayList<>();
	private List<String> errorDetailHeaders = new ArrayList<>();
	private boolean considerBodyAsDetail;
	/**
	 * Decides retryability when no parseable Retry-After header is present; starts as a copy of
	 * 408, 503 and 504.
	 */
	private Set<Integer> retryableStatusCodes = new HashSet<>();
	/**
	 * Upper bound in bytes on how much body is read into the detail; longer bodies are cut at this
	 * size.
	 */
	private int maxBodySize;
	private Charset bodyCharset;

	/**
	 * retryStatusCodes copies the defaults into the instance's own set, so the shared constant is
	 * not changed by later configuration.
	 */
	public GenericErrorDecoder() {
		retryStatusCodes(DEFAULT_RETRYABLE_STATUSES);
		this.considerBodyAsDetail = false;
		this.maxBodySize = DEFAULT_MAX_BODY_SIZE;
		this.bodyCharset = DEFAULT_BODY_CHARSET;
	}

	@Override
	public Exception decodeInternal(String methodKey, Response response) {
		// Example: with no title headers and methodKey "Api#get()", the title becomes "Error
		// invoking 'Api#get()'"; a blank header value is treated like a missing one.
		String title = null;
		if( !this.errorNameHeaders.isEmpty() ) {
			title = extractFromHeaders(response.headers(), this.errorNameHeaders, false);
		}
		if( StringUtils.isBlank(title) ) {
			title = "Error invoking '" + methodKey + "'";
		}

		String detail = null;
		if( !this.errorDetailHeaders.isEmpty() ) {
			// Detail headers join multiple values, whereas title headers take only the first.
			detail = extractFromHeaders(response.headers(), this.errorDetailHeaders, true);
		}
		// The body is read only when the headers gave no non-blank detail and body detail was
		// enabled.
		if( StringUtils.isBlank(detail) && this.considerBodyAsDetail ) {
			detail = extractDetail(response);
		}

		final StatusType status = extractStatus(response);
		RetrySpec retry = RetrySpec.DISALLOWED;
		if( canRetry(response) ) {
			retry = RetrySpec.ALLOWED;
		}
		final Problem p = Problem.builder().withTitle(title).withDetail(detail).withStatus(status).build();
		return OTSProblem.from(p, OTSProblemExtensions.create(retry)).toThrowable();
	}

	/**
	 * Status.valueOf covers the codes the Status enum defines; any other code keeps its number
	 * through UnsupportedStatus.
	 */
	private static final StatusType extractStatus(final Response response) {
		try {
			return Status.valueOf(response.status());
		} catch( final IllegalArgumentException e ) {
			//thrown if unknown
			return new UnsupportedStatus(response.status());
		}
	}

	private final String extractDetail(final Response response) {
		// The buffer is allocated at the full limit up front; IOUtils.read fills it until it is
		// full or the stream ends and returns the count. Example: a 100-byte body with the default
		// limit gives len 100, an info log and a 100-byte string, while a 70000-byte body yields
		// its first 65536 bytes and no log.
		final byte[] b = new byte[this.maxBodySize];
		int len = 0;
		final Response.Body body = response.body();
		if( body == null ) {
			return null;
		}
		try( final InputStream is = body.asInputStream(); ) {
			len = IOUtils.read(is, b);
			if( len != b.length ) {
				LOGGER.info("Read {} bytes from body, was allowed {}", len, b.length);
			}
		} catch( final IOException ioe ) {
			// Returning null leaves the detail empty instead of failing the whole decode.
			LOGGER.error("Failed to read response body. Body will be treated as non-existent.", ioe);
			return null;
		}
		return new String(Arrays.copyOf(b, len), this.bodyCharset);
	}

	/**
	 * Example: with extract ["X-Err", "X-Msg"] and only X-Msg=[a, b] present, the result is "a; b"
	 * when concatenating and "a" otherwise; a header with no values is skipped, and null means no
	 * listed header had a value.
	 */
	private static final String extractFromHeaders(final Map<String, Collection<String>> headers, final List<String> extract, final boolean concatenateMultipleValues) {
		for(final String h:extract) {
			if( headers.containsKey(h) ) {
				final Collection<String> vals = headers.get(h);
				if( vals.isEmpty() ) {
					LOGGER.warn("Header '{}' found, but had no values.  (Upstream bug?)  Skipping.", h);
					continue;
				}
				LOGGER.debug("Found header '{}', has {} values", h, vals.size());
				if( vals.size() > 1 ) {
					if( concatenateMultipleValues ) {
						LOGGER.debug("Will concatenate {} values for header '{}'", vals.size(), h);
						return vals.stream().collect(Collectors.joining("; "));
					} else {
						LOGGER.debug("Taking first of {} values for header '{}'", vals.size(), h);
					}
				}
				//have one value (or > 1 and concatenating not desired)
				return vals.iterator().next();
			}
		}
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("Header extraction failed.  search='{}', input='{}'", extract.stream().collect(Collectors.joining(",")), headers.keySet().stream().collect(Collectors.joining(",")));
		}
		return null;
	}

	/**
	 * Example: a 500 response carrying "Retry-After: 120" is retryable, while a 503 without that
	 * header is retryable only through the default status set.
	 */
	private boolean canRetry(Response response) {
		//a parseable Retry-After header makes the response retryable;
		//  otherwise the configured status codes decide
		final String retryHeaderValue = extractFromHeaders(response.headers(), Arrays.asList("Retry-After"), false);
		final Date d = parseRetryAfter(retryHeaderValue);
		if( d != null ) {
			return true;
		}
		LOGGER.debug("Unable to parse '{}' as Retry-After date, ignoring header when testing retry-ability", retryHeaderValue);
		return this.retryableStatusCodes.contains(response.status());
	}

	private static final Date parseRetryAfter(final String headerValue) {
		//Retry-After is accepted as one of:
		//   - RFC 1123 date
		//   - number of seconds
		if( StringUtils.isBlank(headerValue) ) {
			return null;
		}
		// isNumeric accepts only digits, so a negative or fractional value goes on to date
		// parsing, fails there and is ignored. Example: "120" gives the current time plus 120000
		// ms.
		if( StringUtils.isNumeric(headerValue) ) {
			long milliseconds = TimeUnit.SECONDS.toMillis(Long.parseLong(headerValue));
			return new Date(System.currentTimeMillis() + milliseconds);
		}
		try {
			// Any date that parses counts, including one in the past, because canRetry only checks
			// for a non-null result.
			return new Date(Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(headerValue)).toEpochMilli());
		} catch( final DateTimeParseException e ) {
			LOGGER.error("Unable to parse '{}' as RFC 1123 date.  Ignoring Retry-After header", headerValue);
			return null;
		}
	}

	/**
	 * Replaces the whole set; an empty collection leaves only a Retry-After header able to make
	 * responses retryable.
	 */
	public GenericErrorDecoder retryStatusCodes(@NotNull final Collection<Integer> codes) {
		assertConfigurationNotFrozen();
		Objects.requireNonNull(codes, "Status codes must not be null");
		this.retryableStatusCodes.clear();
		this.retryableStatusCodes.addAll(codes);
		return this;
	}

	public GenericErrorDecoder retryStatusCodes(@NotNull final Integer...codes) {
		assertConfigurationNotFrozen();
		Objects.requireNonNull(codes, "Status codes must not be null");
		return retryStatusCodes(Arrays.asList(codes));
	}

	public GenericErrorDecoder considerBodyAsDetail(final boolean bodyAsDetail) {
		assertConfigurationNotFrozen();
		this.considerBodyAsDetail = bodyAsDetail;
		return this;
	}

	/**
	 * Example: 0 throws, 1024 is stored, and 10000000 exceeds the 8 MiB cap, so it is logged and
	 * the previous limit stays.
	 */
	public GenericErrorDecoder maxBodyDetailSize(final int size) {
		assertConfigurationNotFrozen();
		if( size < 1 ) {
			throw new IllegalArgumentException("size must be > 0");
		}
		if( size > INSANE_SIZE_LIMIT ) {
			LOGGER.error("Refusing to set insane max size limit for body->detail conversion.  Requested value was {}, hard max is {}", size, INSANE_SIZE_LIMIT);
			return this;
		}
		this.maxBodySize = size;
		return this;
	}

	/**
	 * Appends after names already added, so repeated calls extend the search list in call order.
	 */
	public GenericErrorDecoder withTitleHeaders(@NotNull final String...headers) {
		assertConfigurationNotFrozen();
		Objects.requireNonNull(headers, "Title headers must not be null");
		for(final String h:headers) {
			this.errorNameHeaders.add(h);
		}
		return this;
	}

	public GenericErrorDecoder withDetailHeaders(@NotNull final String...headers) {
		assertConfigurationNotFrozen();
		Objects.requireNonNull(headers, "Detail headers must not be null");
		for(final String h:headers) {
			this.errorDetailHeaders.add(h);
		}
		return this;
	}

	public GenericErrorDecoder bodyCharset(@NotNull final Charset charset) {
		assertConfigurationNotFrozen();
		Objects.requireNonNull(charset, "Body charset must not be null");
		this.bodyCharset = charset;
		return this;
	}

	@Override
	public boolean isConfigurationFrozen() {
		return this.frozen;
	}

	/**
	 * The flag is volatile, so a freeze made on one thread is seen by setters called on another.
	 */
	@Override
	public GenericErrorDecoder freezeConfiguration() {
		this.frozen = true;
		this.errorNameHeaders = Collections.unmodifiableList(this.errorNameHeaders);
		return this;
	}
}
