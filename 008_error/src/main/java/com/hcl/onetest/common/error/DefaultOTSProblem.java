/*
 * Immutable problem value holding a type URI, title, detail, instance URI, HTTP status, extensions
 * and a map of named parameters. The full constructor validates parameter names, and the shorter
 * one delegates to it with no parameters. Equality is handed to OTSProblem.equals, so it can match
 * any OTSProblem implementation. For JSON reading, the class names OTSProblemBuilder as its
 * builder, and a static factory turns a serialized Type into the stored URI.
 */
package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.zalando.problem.StatusType;

/**
 * Implementation of {@link OTSProblem}
 *
 */

@Deprecated
@JsonDeserialize(builder = OTSProblemBuilder.class)
public class DefaultOTSProblem implements OTSProblem {

  private final URI type;
  private final String title;
  private final String detail;
  private final URI instance;
  private final StatusType status;
  private final OTSProblemExtensions extensions;
  private final Map<String, Object> parameters;

  @Deprecated
  public DefaultOTSProblem(final URI type, final String title, final String detail,
      final URI instance, final StatusType status, final OTSProblemExtensions extensions) {
    // An empty map has no keys, so the name check below always passes here.
    this(type, title, detail, instance, status, extensions, Collections.emptyMap());
  }

  @Deprecated
  public DefaultOTSProblem(final URI type, final String title, final String detail,
      final URI instance, final StatusType status, final OTSProblemExtensions extensions,
      final Map<String, Object> parameters) {
    // Parameters must be non-null; any key containing whitespace is rejected, so "max size" and
    // "a\tb" both fail while "maxSize" passes.
    final Set<String> invalidNames = parameters.keySet().stream()
        .filter(StringUtils::containsWhitespace).collect(Collectors.toSet());

    if (!invalidNames.isEmpty()) {
      // All bad names are reported together, each quoted, e.g. invalid parameter names: 'max
      // size', 'a\tb' (order follows the set, not the input).
      final String names = invalidNames.stream()
          .map((name) -> StringUtils.wrap(name, '\''))
          .collect(Collectors.joining(", "));
      throw new IllegalArgumentException("invalid parameter names: " + names);
    }

    this.type = type;
    this.title = title;
    this.detail = detail;
    this.instance = instance;
    this.status = status;
    this.extensions = extensions;
    // The map is copied, so later changes to the caller's map do not show through, and the copy is
    // wrapped read-only.
    this.parameters = Collections.unmodifiableMap(new HashMap<>(parameters));
  }

  @Override
  @Deprecated
  public URI getType() {
    return this.type;
  }

  @Override
  public String getTitle() {
    return this.title;
  }

  @Override
  public StatusType getStatus() {
    return this.status;
  }

  @Override
  public String getDetail() {
    return this.detail;
  }

  @Override
  public URI getInstance() {
    return this.instance;
  }

  @Override
  public OTSProblemExtensions extensions() {
    return this.extensions;
  }

  @Override
  public Map<String, Object> getParameters() {
    return Collections.unmodifiableMap(this.parameters);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.detail, this.extensions, this.instance, this.status, this.title,
        this.type, this.parameters);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }

    // Any OTSProblem may compare equal, not only this class; the comparison rules live in
    // OTSProblem.equals.
    return (obj instanceof OTSProblem) && OTSProblem.equals(this, (OTSProblem) obj);
  }

  @JsonCreator
  protected static final DefaultOTSProblem createDefaultProblem(
      @JsonProperty("type") final OTSProblem.Type type,
      @JsonProperty("title") final String title,
      @JsonProperty("detail") final String detail,
      @JsonProperty("instance") final URI instance,
      @JsonProperty("status") final StatusType status,
      @JsonProperty("X-OneTest-Server") final OTSProblemExtensions extensions) {
    // The type must be present, because it is converted with toURI before construction; there are
    // no parameters.
    return new DefaultOTSProblem(type.toURI(), title, detail, instance, status, extensions);

  }
}
