package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.hcl.onetest.common.error.feign.UnsupportedStatus;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.Builder;
import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

/**
 * A {@link Builder builder} that produces {@link OTSProblem} instances
 * 
 * Status codes that are not known to {@link Status} are kept as
 * {@link UnsupportedStatus} values when deserializing.
 *
 */
@JsonPOJOBuilder()
public final class OTSProblemBuilder implements Builder<OTSProblem> {

	private URI type;

	private String title;

	private StatusType status;

	private String detail;

	private URI instance;

	private OTSProblemExtensions extensions;

	private final Map<String, Object> parameters;

	{
		// Every builder starts with its own empty, mutable parameter map; build() copies it, so
		// later with(...) calls do not change problems already built.
		parameters = new HashMap<>();
	}

	/**
	 * The problem type URI
	 * 
	 * @param type
	 * @return {@code this}
	 */
	@Deprecated
	@NotNull
	@JsonProperty("type")
	public OTSProblemBuilder withType(URI type) {
		this.type = type;
		return this;
	}

	/**
	 * The problem type
	 * 
	 * @param type
	 * @return {@code this}
	 */
	@NotNull
	@JsonIgnore
	public OTSProblemBuilder withType(OTSProblem.Type type) {
		// A null problem type clears the type URI instead of throwing.
		this.type = (type == null) ? null : type.toURI();
		return this;
	}

	/**
	 * The problem title
	 * 
	 * @param title
	 * @return {@code this}
	 */
	@NotNull
	@JsonProperty("title")
	public OTSProblemBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * A {@link StatusType} instance that represents the HTTP status code
	 * 
	 * @param status
	 * @return {@code this}
	 */
	@JsonProperty("status")
	@JsonDeserialize(using = StatusTypeDeserializer.class)
	public OTSProblemBuilder withStatus(StatusType status) {
		this.status = status;
		return this;
	}

	/**
	 * An HTTP status code
	 * 
	 * @param status
	 * @return {@code this}
	 */
	public OTSProblemBuilder withStatus(@Min(100) @Max(600) int status) {
		// Status.valueOf throws IllegalArgumentException for codes it does not know, so unlike
		// JSON input this overload never yields an UnsupportedStatus.
		return withStatus(Status.valueOf(status));
	}

	/**
	 * A human readable explanation specific to this occurrence of the problem
	 * 
	 * @param detail
	 * @return {@code this}
	 */
	@NotNull
	@JsonProperty("detail")
	public OTSProblemBuilder withDetail(String detail) {
		this.detail = detail;
		return this;
	}

	/**
	 * A URI that identifies the specific occurrence of the problem. It may or may
	 * not yield further information if dereferenced.
	 * 
	 * @param instance
	 * @return {@code this}
	 */
	@JsonProperty("instance")
	public OTSProblemBuilder withInstance(URI instance) {
		this.instance = instance;
		return this;
	}

	/**
	 * A generic parameter with a value object
	 * 
	 * @param key
	 * @param param
	 * @return {@code this}
	 */
	@JsonAnySetter
	public OTSProblemBuilder with(String key, Object param) {
		// Jackson routes every unrecognised JSON property here, so unknown fields become
		// parameters; a repeated key overwrites the earlier value.
		this.parameters.put(key, param);
		return this;
	}

	/**
	 * Map of custom parameters to value objects
	 * 
	 * @param parameters
	 * @return {@code this}
	 */
	public OTSProblemBuilder withParameters(Map<String, Object> parameters) {
		// A null map adds nothing; existing parameters are kept and clashing keys are overwritten.
		this.parameters.putAll(parameters == null ? Collections.emptyMap() : parameters);
		return this;
	}

	/**
	 * The problem extensions for OneTest Server.
	 * 
	 * @param extensions
	 * @return {@code this}
	 */
	@JsonProperty(OTSProblemExtensions.Constants.EXTENSIONS_PROPERTY_NAME)
	public OTSProblemBuilder withExtensions(OTSProblemExtensions extensions) {
		this.extensions = extensions;
		return this;
	}

	/**
	 * @return A new instance of {@link OTSProblem}
	 */
	@Override
	public OTSProblem build() {
		// Throws IllegalArgumentException if any parameter name contains whitespace.
		return new InternalProblemImpl(type, title, detail, instance, status, extensions, parameters);
	}

	/**
	 * @return A new {@link OTSThrowableProblem}
	 */
	public OTSThrowableProblem buildThrowable() {
		return build().toThrowable();
	}

	public static final class StatusTypeDeserializer extends JsonDeserializer<StatusType> {

		@Override
		public StatusType deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
			// require numbers
			final int val = parser.getIntValue();
			try {
				// Known codes map to the shared Status constants; any other integer, such as 299,
				// is kept as an UnsupportedStatus so the original number survives.
				return Status.valueOf(val);
			} catch (IllegalArgumentException iae) {
				return new UnsupportedStatus(val);
			}
		}
	}

	public static final class StatusTypeSerializer extends JsonSerializer<StatusType> {

		@Override
		public void serialize(StatusType value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
			// Writes only the numeric code, so the JSON form matches what StatusTypeDeserializer
			// reads back.
			gen.writeNumber(value.getStatusCode());
		}
	}

	@JsonDeserialize(builder = OTSProblemBuilder.class)
	protected static final class InternalProblemImpl implements OTSProblem {
		private final URI type;
		private final String title;
		private final String detail;
		private final URI instance;
		private final StatusType status;
		private final OTSProblemExtensions extensions;
		private final Map<String, Object> parameters;

		InternalProblemImpl(URI type, String title, String detail, URI instance, StatusType status,
				OTSProblemExtensions extensions, Map<String, Object> parameters) {
			// Parameter names are checked up front; all offending names are reported together,
			// each wrapped in single quotes, for example 'a b', 'c d'.
			final Set<String> whitespaceNames = parameters.keySet().stream().filter(StringUtils::containsWhitespace)
					.collect(Collectors.toSet());
			if (!whitespaceNames.isEmpty()) {
				String names = whitespaceNames.stream().map(s -> StringUtils.wrap(s, '\''))
						.collect(Collectors.joining(", "));

				throw new IllegalArgumentException("invalid parameter names: " + names);
			}
			this.type = type;
			this.title = title;
			this.detail = detail;
			this.instance = instance;
			this.status = status;
			this.extensions = extensions;
			// Copied before wrapping so the problem stays unaffected by later changes to the
			// builder's map.
			this.parameters = Collections.unmodifiableMap(new HashMap<>(parameters));
		}

		@Override
		@Deprecated
		public URI getType() {
			return type;
		}

		@Override
		public OTSProblem.Type getProblemType() {
			return type == null ? OTSProblem.Type.NONE : OTSProblem.Type.parse(type.toString());
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public StatusType getStatus() {
			return status;
		}

		@Override
		public String getDetail() {
			return detail;
		}

		@Override
		public URI getInstance() {
			return instance;
		}

		@Override
		public OTSProblemExtensions extensions() {
			return extensions;
		}

		@Override
		public Map<String, Object> getParameters() {
			return Collections.unmodifiableMap(parameters);
		}

		@Override
		public int hashCode() {
			return Objects.hash(detail, extensions, instance, status, title, type, parameters);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			// Equality is delegated to OTSProblem.equals so any OTSProblem implementation,
			// including a throwable wrapper, can compare equal to this one.
			return (obj instanceof OTSProblem) && OTSProblem.equals(this, (OTSProblem) obj);
		}

		@JsonCreator
		static OTSProblem createDefaultProblem(@JsonProperty("type") OTSProblem.Type type,
				@JsonProperty("title") String title, @JsonProperty("detail") String detail,
				@JsonProperty("instance") URI instance, @JsonProperty("status") StatusType status,
				@JsonProperty("X-OneTest-Server") OTSProblemExtensions extensions) {

			// Throws NullPointerException when the JSON has no type, because toURI is called on it
			// unconditionally.
			return new InternalProblemImpl(type.toURI(), title, detail, instance, status, extensions,
					Collections.emptyMap());
		}
	}

}
