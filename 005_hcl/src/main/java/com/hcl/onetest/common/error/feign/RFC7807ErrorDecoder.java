package com.hcl.onetest.common.error.feign;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;

import feign.Request;
import feign.Response;
import feign.codec.DecodeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RFC7807ErrorDecoder parses responses in the "problem" format.
 * <p><strong>This only works if the response content-type is
 * <a href="https://tools.ietf.org/html/rfc7807">RFC-7807-compatible</a>.</strong>
 * </p>
 *
 */
public class RFC7807ErrorDecoder extends AbstractSelectiveErrorDecoder {
    private static final Logger LOGGER = LoggerFactory.getLogger(RFC7807ErrorDecoder.class);

    /**
     * Default (preferred) content-type for the RFC 7807 decoder to accept
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/problem+json";

    private final Set<String> contentTypes;
    private final ObjectMapper mapper;

    /**
     * Accepts only "application/problem+json" when no content types are given.
     */
    public RFC7807ErrorDecoder() {
        this(Collections.singleton(DEFAULT_CONTENT_TYPE));
    }

    public RFC7807ErrorDecoder(ObjectMapper mapper) {
        this(mapper, DEFAULT_CONTENT_TYPE);
    }

    /**
     * Constructor using a default object-mapping to map objects to and from json.
     * @param contentTypes must not be {@code null}, and must have at least one entry.
     */
    public RFC7807ErrorDecoder(String... contentTypes) {
        // Duplicates collapse in the set; an empty array leaves the decoder unable to match any
        // response.
        this(new HashSet<>(Arrays.asList(contentTypes)));
    }

    /**
     * Constructor using a default object-mapping to map objects to and from json.
     * @param contentTypes must not be {@code null}, and must have at least one entry.
     */
    public RFC7807ErrorDecoder(Set<String> contentTypes) {
        this(new ObjectMapper(), contentTypes);
    }

    public RFC7807ErrorDecoder(ObjectMapper mapper, String... contentTypes) {
        this(mapper, Collections.unmodifiableSet(new HashSet<>(Arrays.asList(contentTypes))));
    }

    /**
     * Builds a new instance of the decoder.
     *
     * @param mapper the object mapper to use, may not be {@code null}.
     * @param contentTypes the content types that this decoder is compatible with, may not be {@code null}.
     */
    public RFC7807ErrorDecoder(ObjectMapper mapper, Set<String> contentTypes) {
        this.mapper = mapper;
        // Copies the set so later changes to the caller's set cannot alter which content types are
        // accepted.
        this.contentTypes = Collections.unmodifiableSet(new HashSet<>(contentTypes));
    }

    @Override
    public boolean canDecode(String methodKey, Response response) {
        // The null and empty checks must come before checkContentTypes, which reads the first
        // value unconditionally.
        Collection<String> cts = response.headers().get("content-type");
        if (cts == null || cts.isEmpty()) {
            LOGGER.debug("No content type present, cannot support decoding");
            return false;
        }

        try {
            // Uses the exception path of the shared check so acceptance and decoding apply exactly
            // the same rules.
            checkContentTypes(response);
            return true;
        } catch (IncompatibleErrorDecoderException iede) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Incompatible decoder", iede);
            }
            return false;
        }
    }

    @Override
    protected Exception decodeInternal(@NotNull String methodKey, @NotNull Response response) {
        // Repeated here so a direct decode call on a non-matching response fails with
        // IncompatibleErrorDecoderException before the body is read.
        checkContentTypes(response);

        try (InputStream is = response.body().asInputStream()) {
            return decodeProblem(is, response.status(), response.request());
        } catch (IOException e) {
            // We can't throw an I/O exception, so wrap it in a decode exception
            final String msg = "Unable to read response body";
            LOGGER.error("Unable to read response body", e);
            throw new DecodeException(response.status(), "Unable to read response body", response.request(), e);
        }
    }

    protected Exception decodeProblem(@NotNull InputStream is, int status, Request request) {
        OTSProblem problem;
        try {
            // The whole body is deserialized as OTSProblem; any parse or mapping error lands in
            // the catch below.
            problem = mapper.readValue(is, OTSProblem.class);
        } catch (IOException e) {
            final String msg = "Unable to de-serialize response claiming to be in RFC 7807 format";
            if (LOGGER.isDebugEnabled()) {
                try {
                    // The stream has already been partly consumed by the mapper, so this logs only
                    // the bytes left over, not the full body.
                    LOGGER.debug(msg + ", response (assuming UTF-8) was: \n" +
                            IOUtils.toString(is, StandardCharsets.UTF_8), e);
                } catch (IOException e1) {
                    LOGGER.warn("Recursive failure when logging malformed body", e1);
                }
            }
            LOGGER.error(msg, e);
            // Use status here.  There's not a great chance the response isn't how it claims to be, and if it is,
            // then the contents are invalid, which we interpret with the status, so we'll honor the status (instead of
            // making a new status telling the user that the server provided a strangely invalid event)
            throw new DecodeException(status, msg, request, e);
        }

        // The decoded problem may already be an exception; only convert it to a throwable if it isn't.
        if (problem instanceof Exception) {
            // An already-throwable problem is returned as is, avoiding a second wrapper around it.
            return (Exception)problem;
        } else {
            return problem.toThrowable();
        }
    }


    protected final void checkContentTypes(@NotNull Response response) {
        Collection<String> cts = response.headers().get("content-type");
        // Callers must have confirmed a non-empty header first; an empty collection throws
        // NoSuchElementException here.
        final String ctype = cts.iterator().next();
        if (cts.size() > 1) {
            LOGGER.warn("Response contains multiple content type headers. THIS IS A BUG (server-side).  " +
                    "Ignoring all but the first one (value: {})", ctype);
        }

        boolean matched = false;
        try {
            // MimeType.match compares primary and sub type only, so parameters such as a charset
            // do not stop a match.
            MimeType mt = new MimeType(ctype);
            for (String type : contentTypes) {
                if (mt.match(type)) {
                    matched = true;
                    LOGGER.debug("Found acceptable content type '{}'", type);
                    break;
                }
            }
        } catch (MimeTypeParseException e) {
            final String msg = String.format("Failed to parse content type of error: '%s'", ctype);
            LOGGER.error(msg);
            throw new IncompatibleErrorDecoderException(msg, e);
        }

        // Reached only after a successful parse, when none of the accepted types matched.
        if (!matched) {
            final String msg = String.format("Content type '%s' does not appear to be compatible with RFC 7807.  " +
                            "Accepted content types: %s",
                    ctype,
                    contentTypes.stream().collect(Collectors.joining(", ")));
            LOGGER.error(msg);
            throw new IncompatibleErrorDecoderException(msg);
        }
    }



}
