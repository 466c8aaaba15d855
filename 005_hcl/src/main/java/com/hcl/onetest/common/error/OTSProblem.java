package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hcl.onetest.common.api.i18n.ParameterizedMessage;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.zalando.problem.Problem;
import org.zalando.problem.StatusType;

/**
 * general-purpose interface for error handling.
 *
 * <p>
 * Fields:
 * <ul>
 * <li>X-OneTest-Server: Version data for the microservice.</li>
 * <li>timestamp: Moment the problem instance was created. May be {@code null}.</li>
 * <li>status: The numerical code associated with the problem. Corresponding to an HTTP status code if applicable.</li>
 * <li>title: The brief explanation of the encountered problem.</li>
 * <li>detail: The full explanation of the encountered problem.</li>
 * </ul>
 * </p>
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = OTSProblemBuilder.InternalProblemImpl.class)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE,
    fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public interface OTSProblem extends Problem, ParameterizedMessage
{
  /**
   * Data about the microservice which emitted the error.
   */
  @JsonGetter("X-OneTest-Server")
  OTSProblemExtensions extensions();

  /**
   * {@inheritDoc}
   */
  @Override
  @JsonIgnore
  @NotNull
  default Optional<@NotBlank String> id()
  {
    // The NONE type stands for no ID, so it is never exposed as one.
    final var t = getProblemType();
    if (Type.NONE.isEqualTo(t)) {
      return Optional.empty();
    }
    return Optional.of(t.toURI()).map(URI::toString);
  }

  /**
   * {@inheritDoc}
   *
   * @see #getDetail()
   */
  @Override
  @JsonIgnore
  @NotNull
  default String defaultMessage()
  {
    // NOTE: the detail isn't declared as NotNull in some instances so null-check
    return Objects.toString(getDetail(), "");
  }

  /**
   * {@inheritDoc}
   *
   * @see #getParameters()
   */
  @Override
  @JsonIgnore
  @NotNull
  default Map<String, String> parameters()
  {
    // Null values are dropped before collecting because Collectors.toMap throws on null values.
    return getParameters()
        .entrySet()
        .stream()
        .filter(e -> e.getValue() != null)
        .collect(Collectors.toMap(Map.Entry::getKey, e -> Objects.toString(e.getValue(), "")));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @JsonAnyGetter
  default Map<String, Object> getParameters()
  {
    return Problem.super.getParameters();
  }

  /**
   * Detailed error message.
   */
  @Override
  @JsonGetter("detail")
  String getDetail();

  /**
   * Error instance URI. This implementation always returns {@code null}.
   *
   * @implNote Use {@link #getProblemType()} instead.
   */
  @Override
  @JsonGetter("instance")
  default URI getInstance()
  {
    return null;
  }

  /**
   * Status code associated with the error. Corresponding to and HTTP status code when applicable.
   */
  @Override
  @JsonGetter("status")
  @JsonSerialize(using = OTSProblemBuilder.StatusTypeSerializer.class)
  StatusType getStatus();

  /**
   * Brief explanation of the error.
   */
  @Override
  @JsonGetter("title")
  String getTitle();

  /**
   * {@inheritDoc}
   *
   * @implNote This implementation returns the URI of {@link #getProblemType()}.
   */
  @Override
  @JsonGetter("type")
  @Deprecated
  default URI getType()
  {
    // Always derived from getProblemType(), so the wire "type" and the ID come from one source.
    return getProblemType().toURI();
  }

  /**
   * The moment when the problem instance was created, or {@code null} if not specified.
   */
  default Instant getTimestamp()
  {
    return null;
  }

  @NotNull
  default Type getProblemType()
  {
    return Type.NONE;
  }

  static OTSProblemBuilder builder()
  {
    return new OTSProblemBuilder();
  }

  /**
   * Creates a builder for the given problem and specifies a minimal set of attributes.
   */
  static OTSProblemBuilder builder(@NotNull final OTSProblem problem)
  {
    return builder(problem, OTSProblem::getProblemType);
  }

  /**
   * Creates a builder for the given problem and specifies a minimal set of attributes.
   * <p>
   * The problem type is extracted with the provided function. If the given problem is not an instance of
   * {@link OTSProblem}, bits not covered by base {@link Problem} will not be set.
   * </p>
   */
  static <T extends Problem> OTSProblemBuilder builder(@NotNull final T problem, @NotNull final Function<T, Type> mappingFn)
  {
    return OTSProblem.builder()
        .withType(mappingFn.apply(problem))
        .withTitle(problem.getTitle())
        .withDetail(problem.getDetail())
        .withInstance(problem.getInstance())
        .withStatus(problem.getStatus())
        .withParameters(problem.getParameters())
        // always set attribute - null will result in an empty context
        .withExtensions(problem instanceof OTSProblem ? ((OTSProblem) problem).extensions() : null);
  }

  /**
   * Create a {@link Throwable} version of this problem.
   */
  default OTSThrowableProblem toThrowable()
  {
    if (!(this instanceof OTSThrowableProblem)) {
      // Wraps other problems; a problem that is already throwable is returned itself, not copied.
      return new OTSThrowableProblem(this);
    }
    return (OTSThrowableProblem) this;
  }

  /**
   * True if both problems have the same ID and message-related content.
   * <p>
   * This function ignores the {@link #getTimestamp() timestamp}. Stacktrace is not included as the fields are not
   * exposed through this interface.
   * </p>
   */
  static boolean equals(final OTSProblem a, final OTSProblem b)
  {
    if (a == b) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    // Timestamp is left out, so the same problem raised at different times compares equal.
    return Objects.equals(a.getProblemType(), b.getProblemType()) &&
        Objects.equals(a.getTitle(), b.getTitle()) &&
        Objects.equals(a.getDetail(), b.getDetail()) &&
        Objects.equals(a.getInstance(), b.getInstance()) &&
        Objects.equals(a.getStatus(), b.getStatus()) &&
        Objects.equals(a.getParameters(), b.getParameters()) &&
        OTSProblemExtensions.equals(a.extensions(), b.extensions());
  }

  interface Type
  {
    String DELIMITER = "/";
    String DEFAULT_API = "errors";
    String DEFAULT_COMPONENT = "unknown";
    String DEFAULT_ERROR = "default";

    /**
     * Built through parse at interface initialisation; any change to the defaults must still give
     * three non-blank parts.
     */
    Type NONE = Type.parse(DELIMITER + DEFAULT_API + DELIMITER + DEFAULT_COMPONENT + DELIMITER + DEFAULT_ERROR);

    /**
     * The broader API to which the problem applies.
     */
    @NotBlank
    String api();

    /**
     * The specific component which encountered the problem.
     */
    @NotBlank
    String component();

    /**
     * The unique name for the problem type.
     */
    @NotBlank
    String error();

    /**
     * Gets a URI for this type.
     */
    @JsonValue
    @NotNull
    default URI toURI()
    {
      try {
        // normalize() drops "." and ".." segments, so "a/./b" style parts do not produce distinct
        // URIs.
        return new URI(DELIMITER + api() + DELIMITER + component() + DELIMITER + error()).normalize();
      } catch (URISyntaxException e) {
        throw new IllegalArgumentException("Type constructed with invalid URI components", e);
      }
    }

    /**
     * Formatter to avoid NPE, with more meaningful exceptions for engineers.
     */
    static String toString(final Type type)
    {
      if (type == null) {
        return "null";
      }
      try {
        return type.toURI().toString();
      } catch (IllegalArgumentException e) {
        // The components go into the message because the URI itself could not be built.
        throw new IllegalArgumentException(String.format("(INVALID_TYPE (api %s) (component %s) (error %s))",
            type.api(), type.component(), type.error()), e);
      }
    }

    /**
     * Creates an error type from the given URI string.
     *
     * @param type The type, which may be URL-encoded.
     */
    @JsonCreator
    static Type parse(final String type)
    {
      if (StringUtils.isBlank(type)) {
        throw new IllegalArgumentException("type must not be blank");
      }
      // this is here to clean up the default type (which will otherwise cause an exception)
      if (Objects.equals(URI.create(type).normalize(), Problem.DEFAULT_TYPE)) {
        return Type.NONE;
      }
      final String[] split;
      try {
        // Decoding first lets encoded slashes count as separators; split drops empty parts, so
        // "/a/b/c" and "a//b/c" both give three.
        split = StringUtils.split(URLDecoder.decode(type, StandardCharsets.UTF_8.toString()), DELIMITER);
      } catch (UnsupportedEncodingException e) {
        throw new IllegalArgumentException(e);
      }
      // Exactly api, component and error are required, e.g. "/errors/unknown/default".
      if (split.length != 3) {
        throw new IllegalArgumentException(String.format("Malformed type '%s'; expected 3 components, found %d",
            type, split.length));
      }
      return new ForAPI(split[0]).in(split[1]).error(split[2]);
    }

    /**
     * Starts building a type for the given API.
     */
    static ForAPI forAPI(@NotBlank final String api)
    {
      // implicit null check
      if (StringUtils.isBlank(api)) {
        throw new IllegalArgumentException("api must not be null / empty");
      }
      return new ForAPI(api);
    }

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);

    default boolean isEqualTo(final Type obj)
    {
      // obj is dereferenced, so a null argument throws unless this is also null.
      return this == obj || (Objects.equals(api(), obj.api()) && Objects.equals(component(), obj.component()) &&
          Objects.equals(error(), obj.error()));
    }

    final class ForAPI
    {
      private final String api;

      private ForAPI(@NotBlank final String api)
      {
        this.api = api;
      }

      @NotNull
      public Type.ForAPI.In in(@NotBlank final String component)
      {
        if (StringUtils.isBlank(component)) {
          throw new IllegalArgumentException("component must not be null / empty");
        }
        return new Type.ForAPI.In(component);
      }

      public final class In
      {
        private final String component;

        private In(@NotBlank final String component)
        {
          this.component = component;
        }

        @NotNull
        public Type error(@NotBlank final String errorKey)
        {
          if (StringUtils.isBlank(errorKey)) {
            throw new IllegalArgumentException("error key must not be null / empty");
          }
          return new ProblemType(api, component, errorKey);
        }
      }

      /**
       * Instances can only come from the ForAPI chain or the no-argument constructor, which leaves
       * all parts null.
       */
      private static final class ProblemType implements Type
      {
        private final String api;
        private final String component;
        private final String error;

        private ProblemType()
        {
          error = null;
          component = null;
          api = null;
        }

        private ProblemType(final String api, final String component, final String error)
        {
          if (Stream.of(api, component, error).anyMatch(StringUtils::isBlank)) {
            throw new IllegalArgumentException("components must not be blank");
          }
          this.api = api;
          this.component = component;
          this.error = error;
        }

        @Override
        public String api()
        {
          return api;
        }

        @Override
        public String component()
        {
          return component;
        }

        @Override
        public String error()
        {
          return error;
        }

        @Override
        public int hashCode()
        {
          return Objects.hash(api, component, error);
        }

        @Override
        public boolean equals(final Object obj)
        {
          // Any Type with equal parts is equal, matching hashCode over the same three fields.
          return (obj instanceof Type) && isEqualTo((Type) obj);
        }

        @Override
        public String toString()
        {
          return Type.toString(this);
        }
      }
    }
  }

}
