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

/** An error decoder that makes reasonable attempts to understand HTTP response problems.  Unfortunately, there is
 * no standard format for https statuses.  Thus, this class is a fallback, and the best it can do is make an
 * educated guess by looking at headers we know we might find error details in, using any non-empty response body
 * as a 'detail' statement (up to some max length), or if there's really nothing else it can do, just looking
 * at the status code.
 *
 * <p>The hierarchy looks like this:
 * <table summary="Hierarchy of errors">
 *     <caption>Error code hierarchy</caption>
 *     <tbody>
 *        <tr><td>api</td><td>http</td></tr>
 *        <tr><td>status</td><td>(status code)</td></tr>
 *     </tbody>
 * </table>
 *
 */
public final class GenericErrorDecoder extends AbstractSelectiveErrorDecoder {
    /**
     * Default maximum number of bytes to read from the response body (to map it to the problem description).
     */
    public static final int DEFAULT_MAX_BODY_SIZE = 64 * 1024;

    /**
     * Default charset to use for deserializing the response body into the error description.
     */
    public static final Charset DEFAULT_BODY_CHARSET = StandardCharsets.UTF_8;

    /**
     * Default status codes that we assume have the potential to succeed upon retry.
     */
    public static final Set<Integer> DEFAULT_RETRYABLE_STATUSES;
    static {
        // 408 Request Timeout, 503 Service Unavailable, 504 Gateway Timeout
        DEFAULT_RETRYABLE_STATUSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                408,
                503,
                504)));
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GenericErrorDecoder.class);

    /**
     * Size limit when reading a the "detail" from the response body.  If the body is insanely large (beyond this
     * limit) then we will refuse to convert it (and override any config which attempted this).
     */
    private static final int INSANE_SIZE_LIMIT = 8*1024*1024;

    // Once frozen, any attempt to change the configuration is rejected.
    private volatile boolean frozen = false;

    // Remaining parts of the configuration are mutable during the configuration phase, but are set to immutable
    // values once configuration is complete, e.g. replace mutable lists with immutable ones.
    private List<String> errorNameHeaders = new ArrayList<>();
    private List<String> errorDetailHeaders = new ArrayList<>();
    private boolean considerBodyAsDetail;
    private Set<Integer> retryableStatusCodes = new HashSet<>();
    private int maxBodySize;
    private Charset bodyCharset;

    /**
     * Constructs and configures a new instance of the error decoder.  It's unlikely that these defaults will suffice,
     * so additional configuration (to at least specify header extraction) is highly recommended.
     */
    public GenericErrorDecoder() {
        // Goes through the public setter so the defaults are copied into the mutable set, which
        // later setter calls then replace.
        retryStatusCodes(DEFAULT_RETRYABLE_STATUSES);
        considerBodyAsDetail = false;
        maxBodySize = DEFAULT_MAX_BODY_SIZE;
        bodyCharset = DEFAULT_BODY_CHARSET;
    }

    @Override
    public Exception decodeInternal(String methodKey, Response response) {
        // Title resolution order: the first configured name header with a value, then a generic
        // title built from the method key when that is blank.
        String title = null;
        if (!errorNameHeaders.isEmpty()) {
            title = extractFromHeaders(response.headers(), errorNameHeaders, false);
        }
        if (StringUtils.isBlank(title)) {
            title = "Error invoking '" + methodKey + "'";
        }

        // Detail resolution order: the detail headers (all values joined), then the body only when
        // enabled and headers gave nothing blank-free; otherwise the detail stays null.
        String detail = null;
        if (!errorDetailHeaders.isEmpty()) {
            detail = extractFromHeaders(response.headers(), errorDetailHeaders, true);
        }
        if (StringUtils.isBlank(detail) && considerBodyAsDetail) {
            detail = extractDetail(response);
        }
        StatusType status = extractStatus(response);

        // A parseable Retry-After header allows a retry whatever the status; without one, only the
        // configured status codes do.
        RetrySpec retry = RetrySpec.DISALLOWED;
        if (canRetry(response)) {
            retry = RetrySpec.ALLOWED;
        }
        // The status always comes from the response, so codes the Status enum lacks still produce
        // a problem through the placeholder type.
        Problem p = Problem
                .builder()
                .withTitle(title)
                .withDetail(detail)
                .withStatus(status)
                .build();
        // The error code is the numeric status under api "http", category "status"; for example a
        // 503 response yields error "503".
        return OTSProblem
                .builder(p, x -> OTSProblem.Type.forAPI("http").in("status").error(Objects.toString(x.getStatus().getStatusCode())))
                .withExtensions(OTSProblemExtensions.create(retry))
                .buildThrowable();
    }

    /**
     * Extracts the http status from a feign response, mapping non-standard codes to an
     * {@link UnsupportedStatus} if necessary.
     *
     * @param response the response to be examined, may not be {@code null}
     * @return a {@link StatusType} that represents the result of extracting the response status; if the particular
     * status code isn't known, a placeholder status type will be used in place of the standard {@link Status} enum.
     */
    private static StatusType extractStatus(@NotNull Response response) {
        // Status.valueOf rejects codes it has no constant for, so any such code, for example 599,
        // falls through to the placeholder.
        try {
            return Status.valueOf(response.status());
        } catch (IllegalArgumentException e) {
            return new UnsupportedStatus(response.status());
        }
    }

    /**
     * Attempts to extract details from the response body.  This will consume the entire body (up to this objects
     * configurable max-size limit)
     * @param response the response whose body should be consumed to build the details.  Must not be {@code null}.
     * @return the body, read as a string, or {@code null} if there was no body or it could not be read.
     */
    private String extractDetail(@NotNull Response response) {
        // The whole buffer is allocated up front, so maxBodySize bytes are spent on every call
        // even for a short body; the setter caps this at 8 MiB.
        byte[] b = new byte[maxBodySize];
        int len = 0;
        Response.Body body = response.body();
        // A response without a body yields a null detail rather than an empty string.
        if (body == null) {
            return null;
        }
        try (InputStream is = body.asInputStream()) {
            // Reads until the buffer is full or the stream ends, so a body longer than maxBodySize
            // is silently truncated at that many bytes.
            len = IOUtils.read(is, b);
            // A short read is the normal case for small bodies; it is logged at info, not treated
            // as a failure.
            if (len != b.length) {
                LOGGER.info("Read {} bytes from body, was allowed {}", len, b.length);
            }
        } catch (IOException ioe) {
            LOGGER.error("Failed to read response body. Body will be treated as non-existent.", ioe);
            return null;
        }

        // Only the bytes actually read are decoded, so unfilled buffer bytes never reach the
        // detail; truncation may cut a multi-byte character in half.
        return new String(Arrays.copyOf(b, len), bodyCharset);
    }

    /** Given a list of headers to look in, sequentially extract the value of the first header found that has any
     * values.  If that header has a single value, it will be returned.  If it has multiple values, they are either
     * concatenated (separated by "; ") or only the *first* value is returned, depending on
     * {@code concatenateMultipleValues}.
     *
     * @param headers the headers to search within, may not be {@code null}
     * @param extract the headers to sequentially search for, may not be {@code null}.
     * @param concatenateMultipleValues whether multiple values of an individual header should be concatenated.
     * @return the value extracted, or {@code null} if none of the headers was found with a value.
     */
    private static String extractFromHeaders(@NotNull Map<String, Collection<String>> headers,
                                             @NotNull List<String> extract,
                                             boolean concatenateMultipleValues) {
        // Headers are tried in registration order, and the first one present with a value wins
        // even if a later one also appears.
        for (String h : extract) {
            // Lookup uses the map's own key matching, so header-name case sensitivity depends on
            // the map Feign supplies.
            if (headers.containsKey(h)) {
                Collection<String> vals = headers.get(h);
                // A header present with no values is skipped so a later candidate header can still
                // supply the value.
                if (vals.isEmpty()) {
                    LOGGER.warn("Header '{}' found, but had no values.  (Upstream bug?)  Skipping.", h);
                    continue;
                }
                LOGGER.debug("Found header '{}', has {} values", h, vals.size());
                if (vals.size() > 1) {
                    if (concatenateMultipleValues) {
                        LOGGER.debug("Will concatenate {} values for header '{}'", vals.size(), h);
                        // For example the values "a" and "b" become "a; b".
                        return vals.stream().collect(Collectors.joining("; "));
                    } else {
                        LOGGER.debug("Taking first of {} values for header '{}'", vals.size(), h);
                    }
                }
                return vals.iterator().next();
            }
        }
        // Guarded so the two joins are only built when debug logging will actually print them.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Header extraction failed.  search='{}', input='{}'",
                    extract.stream().collect(Collectors.joining(",")),
                    headers.keySet().stream().collect(Collectors.joining(",")));
        }
        return null;
    }


    /**
     * Decides the RetrySpec for the problem; called for every decoded response whether or not
     * Retry-After is present.
     */
    private boolean canRetry(Response response) {
        String retryHeaderValue = extractFromHeaders(response.headers(),
                Arrays.asList("Retry-After"), false);
        Instant d = parseRetryAfter(retryHeaderValue);
        // Only parseability matters here; the returned instant is not compared with the current
        // time, so a past date still allows a retry.
        if (d != null) {
            return true;
        } else {
            LOGGER.debug("Unable to parse '{}' as Retry-After date, ignoring header when testing retry-ability", retryHeaderValue);
            return retryableStatusCodes.contains(response.status());
        }
    }

    /**
     * Attempts to map the 'Retry-After' header value.  Accepts an RFC 1123 date, as well as an
     * integer which is assumed to be a number of seconds until the operation can be retried.
     *
     * @param headerValue the header value, may be {@code null}
     * @return the instant after which a retry is allowed, or {@code null} if the value is blank or can't be parsed
     */
    private static Instant parseRetryAfter(String headerValue) {
        if (StringUtils.isBlank(headerValue)) {
            return null;
        }
        // Handle simple number of seconds case
        if (StringUtils.isNumeric(headerValue)) {
            // For example "120" gives now plus 120000 ms; a digit string too long for a long
            // throws NumberFormatException, which is not caught here.
            long milliseconds = TimeUnit.SECONDS.toMillis(Long.parseLong(headerValue));
            return Instant.now().plusMillis(milliseconds);
        }
        try {
            // RFC 1123 carries an offset, so Instant.from can resolve it; for example "Tue, 3 Jun
            // 2008 11:05:30 GMT".
            return Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(headerValue));
        } catch (DateTimeParseException e) {
            LOGGER.error("Unable to parse '{}' as RFC 1123 date.  Ignoring Retry-After header", headerValue);
            return null;
        }
    }

    /**
     * Sets the status codes that have the potential to succeed upon retry.  This replaces any existing set of
     * retryable codes.
     *
     * @param codes the retryable codes, may not be {@code null}.
     * @return this object, for chaining
     */
    public GenericErrorDecoder retryStatusCodes(@NotNull Collection<Integer> codes) {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(codes, "Status codes must not be null");
        // Clears before adding, so each call replaces the whole set rather than extending it.
        retryableStatusCodes.clear();
        retryableStatusCodes.addAll(codes);
        return this;
    }

    /**
     * Sets the status codes that have the potential to succeed upon retry.  This replaces any existing set of
     * retryable codes.
     *
     * @param codes the retryable codes, may not be {@code null}.
     * @return this object, for chaining
     */
    public GenericErrorDecoder retryStatusCodes(@NotNull Integer... codes) {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(codes, "Status codes must not be null");
        // Delegates so the frozen check and replacement logic live in one place.
        return retryStatusCodes(Arrays.asList(codes));
    }

    /**
     * Sets whether the body of the response can be used as the "details" of the problem report.
     *
     * <p>Default is {@code false}.</p>
     *
     * @param bodyAsDetail {@code true} if the body can be read and used as the detail element in the problem, {@code false}
     *                                 otherwise.
     * @return this object, for chaining
     */
    public GenericErrorDecoder considerBodyAsDetail(boolean bodyAsDetail) {
        assertConfigurationNotFrozen();
        considerBodyAsDetail = bodyAsDetail;
        return this;
    }

    /** Specifies how many total bytes should be read when examining the body element of a response element, and thus
     * the most we can use as the body of the detail element in a problem.  Only applicable if body-as-detail usage
     * has been enabled.
     *
     * <p>Default is 64k.  A 'sane' max size limit is enforced to prevent mistakes: regardless of what value is
     * provided, maximum permitted size here is {@value INSANE_SIZE_LIMIT} bytes.  Larger values will be rejected
     * (and the current value kept).</p>
     *
     * @param size how many bytes to read from a response body.  Must be &gt;  0.
     * @return this object, for chaining
     * @throws IllegalArgumentException if {@code size &le; 0}
     */
    public GenericErrorDecoder maxBodyDetailSize(int size) {
        assertConfigurationNotFrozen();
        // Zero is rejected because a zero-length buffer would always read nothing from the body.
        if (size < 1) {
            throw new IllegalArgumentException("size must be > 0");
        }
        // Too-large values are logged and ignored rather than thrown, so configuration continues
        // with the previous size.
        if (size > INSANE_SIZE_LIMIT) {
            LOGGER.error("Refusing to set insane max size limit for body->detail conversion.  " +
                            "Requested value was {}, hard max is {}",
                    size, INSANE_SIZE_LIMIT);
            return this;
        }
        this.maxBodySize = size;
        return this;
    }

    /** Specifies a set of possible header keys from which this decoder should attempt to populate the problem title.
     * Each time this is called, the new values will be appended to the list of title headers.
     *
     * <p>The decoder makes no attempt to prioritize headers.  If more than one header is found, the decoder will proceed
     * in the order headers were registered with this component, regardless of whether the particular header exists
     * on the response.</p>
     *
     * <p>For example, if headers {@code h1} and {@code h2} were added here, in that order, and both appear on
     * the response, {@code h1} will always be used, and {@code h2} will be ignored.  However if {@code h1} is absent
     * {@code h2} may be used; if they are both absent, then the decoder will fall back to a generic title made from
     * the method key.</p>
     *
     * <p>If any of the attempted headers have multiple values, only the first value will be used.</p>
     *
     * <p>Default is to perform no header analysis (i.e., an empty list of titles)</p>
     *
     * @param headers the headers to add as title header candidates.
     * @return this object, for chaining
     */
    public GenericErrorDecoder withTitleHeaders(@NotNull String... headers) {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(headers, "Title headers must not be null");
        // Appends, so repeated calls accumulate headers in call order and duplicates are kept.
        for (String h : headers) {
            errorNameHeaders.add(h);
        }
        return this;
    }

    /** Specifies a set of possible header keys from which this decoder should attempt to populate the problem detail.
     * Each time this is called, the new values will be appended to the list of detail headers.  The first of these
     * headers found on a response is used.
     *
     * <p>If that header has multiple values, all of them will be included, sequentially, separated by semicolon
     * (e.g., "value 1; value 2, ...").</p>
     *
     * <p>Default is to perform no header analysis (i.e., an empty list of detail headers)</p>
     *
     * @param headers the headers to add as detail header candidates.
     * @return this object, for chaining
     */
    public GenericErrorDecoder withDetailHeaders(@NotNull String... headers) {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(headers, "Detail headers must not be null");
        // Appends, so repeated calls accumulate headers in call order and duplicates are kept.
        for (String h : headers) {
            errorDetailHeaders.add(h);
        }
        return this;
    }

    /** Specifies the character set that body contents are decoded with when used as the problem detail.
     *
     * <p>By default, this is {@code UTF-8}</p>
     *
     * @param charset the charset to use, may not be {@code null}
     * @return this object, for chaining
     */
    public GenericErrorDecoder bodyCharset(@NotNull Charset charset) {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(charset, "Body charset must not be null");
        bodyCharset = charset;
        return this;
    }

    /**
     * Returns whether this object's configuration is now immutable.
     *
     * @return {@code true} if it is (now) immutable, {@code false} otherwise.
     */
    private boolean isConfigurationFrozen() {
        return frozen;
    }

    /**
     * Forces this object to disallow further configuration changes.
     *
     * @return this object, for chaining
     */
    public GenericErrorDecoder freezeConfiguration() {
        // Set before the list is swapped so the setters' checks reject further changes from this
        // point on.
        frozen = true;
        // Only the title list is wrapped here; the other collections remain mutable objects and
        // rely on the frozen flag for protection.
        errorNameHeaders = Collections.unmodifiableList(errorNameHeaders);
        return this;
    }
    private void assertConfigurationNotFrozen() {
        if (isConfigurationFrozen()) {
            throw new IllegalStateException("Cannot configure component after it has been frozen");
        }
    }
}
