/*
 * Decodes RFC 7807 error responses into caller-registered Problem types, chosen by the JSON "type"
 * field. The body is first parsed into a view that holds only the type, and then the mapper
 * registered for that type parses the same bytes again. When no mapper matches or the mapper
 * returns null, the inherited decodeProblem handles the body generically. Failures while reading
 * or parsing the type surface as DecodeException, which a ChainingErrorDecoder catches and logs
 * before it decides whether to try the next decoder. Mappings are registered before
 * freezeConfiguration and are held in a concurrent map.
 */
package com.hcl.onetest.common.error.feign;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;

import feign.Response;
import feign.codec.DecodeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Problem;

public class TypeMappingErrorDecoder extends RFC7807ErrorDecoder implements FreezableConfiguration {

	private static final Logger LOGGER = LoggerFactory.getLogger(TypeMappingErrorDecoder.class);

	private final ObjectMapper mapper;
	/**
	 * Keyed by problem type; ConcurrentHashMap rejects null keys and values, and a later mapping
	 * for the same type replaces the earlier one.
	 */
	private final Map<String, ProblemMapper> mappings;

	//starts / defaults false
	private volatile boolean frozen = false;

	/**
	 * Accepts only the application/problem+json content type by default.
	 */
	public TypeMappingErrorDecoder(@NotNull final ObjectMapper mapper) {
		this(mapper, new HashSet<>(Arrays.asList("application/problem+json")));
	}

	public TypeMappingErrorDecoder(@NotNull final ObjectMapper mapper, final Set<String> contentTypes) {
		super(mapper, contentTypes);
		Objects.requireNonNull(mapper, "mapper must not be null");
		Objects.requireNonNull(contentTypes, "contentTypes must not be null");
		this.mapper = mapper;
		this.mappings = new ConcurrentHashMap<>();
	}

	@Override
	protected Exception decodeInternal(String methodKey, Response response) {
		checkContentTypes(response); //throws
		// The body may be read up to three times (the type probe, the typed mapper and the generic
		// fallback), so every read goes through this supplier.
		Supplier<InputStream> bodySupplier = null;

		TypeOnlyProblem top = null;
		try( final InputStream is = response.body().asInputStream() ) {
			if (response.body().isRepeatable()) {
				//have an Body w/ in memory / repeatable cache, (re-) read lazily
				bodySupplier = () -> {
					try {
						return response.body().asInputStream();
					} catch (final IOException ioe1) {
						//can't throw checked here
						throw new UncheckedIOException(ioe1);
					}
				};
			} else {
				//Body NOT repeatable.  Read it once into memory
				//  so it can be read again from there
				byte[] body = null;
				// A one-shot body is buffered fully here; each supplier call then wraps the same
				// byte array in a fresh stream.
				try {
					body = IOUtils.toByteArray(is);
				} catch( final IOException ioe ) {
					final String msg = "Failed to ready contents of body input stream";
					LOGGER.error(msg, ioe);
					throw new DecodeException(response.status(), msg, response.request(), ioe);
				}
				final byte[] b = body;
				bodySupplier = () -> new ByteArrayInputStream(b);
			}
			// Unknown properties are ignored, so a problem object with any other members parses
			// here; only malformed JSON or an I/O error reaches the catch below.
			top = this.mapper.readValue(bodySupplier.get(), TypeOnlyProblem.class);
		} catch( final IOException ioe ) {
			final String msg = "Failed to ready problem into type-only representation.  Malformed body?";
			LOGGER.error(msg, ioe);
			throw new DecodeException(response.status(), msg, response.request(), ioe);
		}

		final String problemType = top.type();
		// The null check avoids ConcurrentHashMap.get(null), which throws; a body without "type"
		// goes straight to the generic fallback.
		final ProblemMapper typedMapper = problemType == null ? null : this.mappings.get(problemType);
		if( typedMapper == null ) {
			LOGGER.warn("Failed to find mapping for problem w/ type '{}', falling back to generic RFC7807 support", problemType);
			//fallback to generic RFC7807 support, using the bodySupplier from above
			return decodeProblem(bodySupplier.get(), response.status(), response.request());
		}
		final Problem problem = typedMapper.map(bodySupplier.get());
		if( problem == null ) {
			LOGGER.error("Mapping for type '{}' failed (null mapping).  Falling back to generic RFC 7807 support.", problemType);
			return decodeProblem(bodySupplier.get(), response.status(), response.request());
		}
		// A mapped type that is itself an exception is returned as it is; any other Problem is
		// wrapped through OTSProblem.
		if( problem instanceof Exception ) {
			return (Exception) problem;
		}
		return OTSProblem.from(problem).toThrowable();
	}

	public TypeMappingErrorDecoder addMapping(@NotBlank final String type, @NotNull Class<? extends Problem> cls) {
		assertConfigurationNotFrozen();
		if( StringUtils.isBlank(type) ) {
			throw new IllegalArgumentException("type must not be blank or null");
		}

		// Deserialization errors are logged and turned into null, which decodeInternal treats as a
		// signal to use the generic fallback.
		final ProblemMapper problemMapper = is -> {
			try {
				return this.mapper.readValue(is, cls);
			} catch( IOException e ) {
				LOGGER.error(String.format("Deserializing as type '%s' failed", cls.getCanonicalName()), e);
				return null;
			}
		};
		this.mappings.put(type, problemMapper);
		return this;
	}

	/**
	 * A null type or mapper makes the ConcurrentHashMap put throw NullPointerException.
	 */
	public TypeMappingErrorDecoder addMapping(@NotBlank final String type, @NotNull final ProblemMapper mapper) {
		assertConfigurationNotFrozen();
		this.mappings.put(type, mapper);
		return this;
	}

	@Override
	public TypeMappingErrorDecoder freezeConfiguration() {
		this.frozen = true;
		return this;
	}

	@Override
	public boolean isConfigurationFrozen() {
		return this.frozen;
	}


	/**
	 * Minimal Jackson view of a problem body: only "type" is bound, and a missing "type" leaves it
	 * null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	static final class TypeOnlyProblem {
		private final String type;

		public TypeOnlyProblem(@JsonProperty("type") final String type) {
			this.type = type;
		}

		@JsonGetter("type")
		public String type() {
			return this.type;
		}
	}

	/**
	 * Receives a fresh stream over the whole body; returning null makes decodeInternal fall back
	 * to generic RFC 7807 decoding.
	 */
	@FunctionalInterface
	public interface ProblemMapper {
		Problem map(final InputStream body);
	}
}
