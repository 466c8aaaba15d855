package com.hcl.onetest.common.api.i18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Default text for translation is provided in the message itself. Data parameter substitutions are represented as
 * named parameters enclosed in opening and closing markers, which are replaced by their values on interpolation.
 *
 * @see #interpolate(String, String)
 */
public class InterpolatingMessage implements ParameterizedMessage
{
  public static final int MAX_LENGTH = 8192;

  private final String id;
  private final String msg;
  private final Map<String, String> params;
  private final String type;

  /**
   * Creates a message with the specified template and empty ID.
   *
   * @param type The message type.
   * @param msg  The template.
   */
  public InterpolatingMessage(final String type, final String msg)
  {
    this(null, type, msg);
  }

  public InterpolatingMessage(final String id, @NotBlank final String type, @NotNull final String msg)
  {
    this(id, type, msg, Collections.emptyMap());
  }

  public InterpolatingMessage(final String id, @NotBlank final String type, @NotNull final String msg,
      @NotNull final Map<String, String> params)
  {
    // Blank types are rejected so type() always has content, as its @NotBlank promises.
    if (StringUtils.isBlank(type)) {
      // this implicitly is also a null check
      throw new IllegalArgumentException("type must not be blank/null");
    }
    Objects.requireNonNull(msg, "message must not be null");
    this.id = id;
    this.msg = msg;
    // The copy keeps the message immutable against later changes to the caller's map; null becomes
    // an empty map.
    this.params = (params == null) ? Collections.emptyMap() : new HashMap<>(params);
    this.type = type;
  }

  @Override
  @NotNull
  public Optional<@NotBlank String> id()
  {
    return Optional.ofNullable(id);
  }

  @NotNull
  @Override
  public String defaultMessage()
  {
    return msg;
  }

  @NotNull
  @Override
  public Map<String, String> parameters()
  {
    return Collections.unmodifiableMap(params);
  }

  @Override
  @NotBlank
  public String type()
  {
    return type;
  }

  protected String interpolate(final String seq)
  {
    // Same marker on both sides, e.g. "%" gives "%name%".
    return interpolate(seq, seq);
  }

  protected String interpolate(final String open, final String close)
  {
    // Fails before substitution if a parameter name has whitespace, since such a name could never
    // appear inside markers.
    validate(open, close, true, false);
    final var k = new String[params.size()];
    final var v = new String[params.size()];
    var i = 0;
    for (Map.Entry<String, String> e : params.entrySet()) {
      k[i] = open + e.getKey() + close;
      v[i] = e.getValue();
      ++i;
    }
    // replaceEach substitutes all markers in one pass, so a value that itself contains a marker is
    // not expanded again.
    return StringUtils.replaceEach(defaultMessage(), k, v);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(id, msg, params, type);
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    return ParameterizedMessage.areEqual(this, (InterpolatingMessage) obj);
  }

  /**
   * Ensures that the message conforms to basic rules:
   *
   * <ul>
   * <li>The message text and the parameter map are not {@code null}</li>
   * <li>no missing parameters (if {@code errorIfMissing} is set)</li>
   * <li>only used parameters (unless {@code allowUnused} is set)</li>
   * <li>parameter names cannot contain whitespace</li>
   * </ul>
   *
   * @throws MalformedMessageException If the message is malformed.
   */
  protected void validate(final String open, final String close, final boolean allowUnused, final boolean errorIfMissing)
  {
    // basic non-null check
    // note the default message and parameter map must NOT be null
    if (defaultMessage() == null) {
      throw new MalformedMessageException("message cannot be null");
    }
    if (parameters() == null) {
      throw new MalformedMessageException("parameters cannot be null");
    }

    // parameters cannot contain whitespace
    if (parameters().keySet().stream().anyMatch(StringUtils::containsWhitespace)) {
      throw new MalformedMessageException("parameter names must not contain whitespace");
    }

    // unused params are allowed and missing ones are not an error, so nothing else to check
    if (allowUnused && !errorIfMissing) {
      return;
    }

    // figure out differences if any between what's been specified and what's given
    final var keys = parameters().keySet();
    // Names read from the template with the same markers used for interpolation.
    final var named = extractNamedParameters(msg, open, close);
    // parameters given but not used in the text
    final var unusedParams = new ArrayList<String>();
    // parameters used in the text but not given
    final var missingParams = new HashSet<>(named);

    for (String k : keys) {
      if (!named.contains(k)) {
        unusedParams.add(k);
      }
      // Removing every given key leaves only names used in the text but never supplied.
      missingParams.remove(k);
    }

    // finish the bookkeeping to generate an error message
    if ((!allowUnused && !unusedParams.isEmpty()) || (errorIfMissing && !missingParams.isEmpty())) {
      final var sb = new StringBuilder("Malformed description.");
      // report specific problems
      if (!missingParams.isEmpty()) {
        sb.append(" Missing (specified) parameters: ");
        sb.append(missingParams.stream().map(s -> '\'' + s + '\'').collect(Collectors.joining(", ")));
        sb.append('.');
      }
      if (!unusedParams.isEmpty()) {
        sb.append(" Unused parameters: ");
        sb.append(unusedParams.stream().map(s -> '\'' + s + '\'').collect(Collectors.joining(", ")));
        sb.append('.');
      }
      throw new MalformedMessageException(sb.toString());
    }
  }

  protected Set<String> extractNamedParameters(final String template, final String open, final String close)
  {
    Objects.requireNonNull(template, "message must not be null");
    final var p = new HashSet<String>();
    // walk characters in a single pass, without regex, so any sequences may be used as markers
    final var sb = new StringBuilder();
    var ptr = 0;
    // ptr counts how many opening-marker characters have matched; once it equals open.length()
    // characters go into the name.
    for (var i = 0; i < template.length(); ++i) {
      final var c = template.charAt(i);
      if (ptr < open.length()) {
        // looking for opening marker - check for open chars first then re-set if needed
        if (c == open.charAt(ptr)) {
          ++ptr;
        } else {
          // A mismatch restarts the match at this character's successor, so "{{{x}}" with "{{"
          // does not match at the third brace.
          ptr = 0;
          sb.setLength(0);
        }
      } else if (ptr == open.length()) {
        // looking for end of parameter name
        sb.append(c);
        // okay, perhaps we've found the end and not just a longer part of the template text
        if (i + close.length() + 1 <= template.length()) {
          // yes, there's sufficient buffer to check for the closing marker
          var closed = true;
          for (var j = 0; closed && j < close.length(); ++j) {
            closed = (close.charAt(j) == template.charAt(i + j + 1));
          }
          if (closed) {
            // if so, add what we have to the set; drain buffer
            p.add(sb.toString());
            sb.setLength(0);
            // and reset for next parameter; jump ahead to skip close chars
            ptr = 0;
            // Skips the closing marker; the loop increment then moves past its last character.
            i += close.length();
          }
        }
      } else {
        // ptr never exceeds open.length() since it only grows while below it.
        throw new IllegalArgumentException("bug");
      }
    }
    // remaining characters aren't known to be part of a known parameter
    return p;
  }

}
