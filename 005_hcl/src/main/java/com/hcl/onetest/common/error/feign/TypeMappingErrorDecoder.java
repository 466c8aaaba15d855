/*
 * Decodes RFC 7807 problem error responses into specific OTSProblem classes chosen by the body's
 * type URI, and otherwise falls back to the inherited generic decodeProblem. Mappings from type
 * URI string to a ProblemMapper are registered through the addMapping overloads, either directly,
 * from a class plus a ClassTypeAccessor, or through an annotation adapter. Registration stops
 * working once freezeConfiguration is called. On decode, the body is made re-readable, read once
 * into TypeOnlyProblem to learn its type, then read again by the matching mapper or by the
 * fallback.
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
import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeMappingErrorDecoder extends RFC7807ErrorDecoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(TypeMappingErrorDecoder.class);

    private final ObjectMapper mapper;

    /**
     * Keyed by the string form of OTSProblem.Type.toURI() and matched exactly against the body's
     * type field; registering the same type again replaces the earlier mapper.
     */
    private final Map<String, ProblemMapper> mappings;
    
    /**
     * Volatile so a freeze made on one thread is seen by addMapping on others; nothing resets it
     * to false.
     */
    private volatile boolean frozen = false;

    public TypeMappingErrorDecoder(@NotNull final ObjectMapper mapper) {
        this(mapper, "application/problem+json");
    }

    public TypeMappingErrorDecoder(@NotNull final ObjectMapper mapper, final String... contentTypes) {
        super(mapper, contentTypes);
        Objects.requireNonNull(mapper, "mapper must not be null");
        Objects.requireNonNull(contentTypes, "contentTypes must not be null");

        this.mapper = mapper;
        this.mappings = new ConcurrentHashMap<>();
    }

    public TypeMappingErrorDecoder(@NotNull final ObjectMapper mapper, final Set<String> contentTypes) {
        this(mapper, contentTypes.toArray(new String[0]));
    }

    @Override
    protected Exception decodeInternal(String methodKey, Response response) {
        checkContentTypes(response);

        // The body may be read up to three times (type probe, typed mapper, fallback), so it is
        // wrapped in a supplier that hands out a fresh stream on each call.
        Supplier<InputStream> bodySupplier = null;
        TypeOnlyProblem top = null;

        
        try (InputStream is = response.body().asInputStream()) {
            // A repeatable body is reopened on each get; otherwise its bytes are read into memory
            // once and each get wraps them in a new ByteArrayInputStream.
            if (response.body().isRepeatable()) {
                bodySupplier = () -> {
                    try {
                        return response.body().asInputStream();
                    } catch (IOException ioe) {
                        // A lambda cannot throw a checked exception, so it is wrapped; being
                        // unchecked, it is not caught by the IOException handler below.
                        throw new UncheckedIOException(ioe);
                    }
                };
            } else {
                byte[] body = null;
                try {
                    body = IOUtils.toByteArray(is);
                } catch (IOException ioe) {
                    final String msg = "Failed to ready contents of body input stream";
                    LOGGER.error(msg, ioe);
                    throw new DecodeException(response.status(), msg, response.request(), ioe);
                }

                final byte[] b = body;
                bodySupplier = () -> new ByteArrayInputStream(b);
            }

            // Unknown fields are ignored, so any JSON object parses; a body without a type field
            // gives a null type, which takes the fallback branch.
            top = mapper.readValue(bodySupplier.get(), TypeOnlyProblem.class);
        } catch (IOException ioe) {
            final String msg = "Failed to ready problem into type-only representation.  Malformed body?";
            LOGGER.error(msg, ioe);
            throw new DecodeException(response.status(), msg, response.request(), ioe);
        }
        
        final String problemType = top.type();

        if (problemType != null && mappings.containsKey(problemType)) {
            final ProblemMapper typedMapper = mappings.get(problemType);
            final OTSProblem problem = typedMapper.map(bodySupplier.get());
            // The mapper built in addMapping returns null when deserialization fails, so the body
            // is decoded generically rather than failing.
            if (problem == null) {
                LOGGER.error("Mapping for type '{}' failed (null mapping).  Falling back to generic RFC 7807 support.", problemType);
                return decodeProblem(bodySupplier.get(), response.status(), response.request());
            }
            
            // An OTSProblem that is already an Exception is returned as is; otherwise its
            // toThrowable() result is.
            if (problem instanceof Exception) {
                return (Exception) problem;
            } else {
                return problem.toThrowable();
            }
        } else {
            LOGGER.info("Failed to find mapping for problem w/ type '{}', falling back to generic RFC7807 support", problemType);
            return decodeProblem(bodySupplier.get(), response.status(), response.request());
        }
    }

    /**
     * When the accessor returns null for cls, nothing is registered and this returns without
     * reaching the frozen check.
     */
    public TypeMappingErrorDecoder addMapping(@NotNull final ClassTypeAccessor accessor, @NotNull final Class<? extends OTSProblem> cls) {
        final OTSProblem.Type type = accessor.map(cls);
        if (type == null) {
            return this;
        } else {
            return addMapping(type, cls);
        }
    }

    public TypeMappingErrorDecoder addMapping(@Valid @NotNull final OTSProblem.Type type, @NotNull final Class<? extends OTSProblem> cls) {
       
       assertConfigurationNotFrozen();      
      
       // Reads the whole body as cls; an IOException is logged and becomes null, which
       // decodeInternal treats as a signal to fall back.
       final ProblemMapper problemMapper = (is) -> {
            try {
                return mapper.readValue(is, cls);
            } catch (IOException e) {
                LOGGER.error(String.format("Deserializing as type '%s' failed", cls.getCanonicalName()), e);
                return null;
            }
        };

        mappings.put(type.toURI().toString(), problemMapper);
        return this;
    }

    private void assertConfigurationNotFrozen() {
       if(frozen) {
          throw new IllegalStateException("Cannot configure decoder once frozen");
       }
    }
    
    public TypeMappingErrorDecoder addMapping(@Valid @NotNull final OTSProblem.Type type, @NotNull final ProblemMapper mapper) {
       assertConfigurationNotFrozen();
       
       mappings.put(type.toURI().toString(), mapper);
       return this;
    }
    
    /**
     * Ensures that any future call to apis which alter the configuration will throw {@link IllegalStateException}.
     */
    public TypeMappingErrorDecoder freezeConfiguration() {
       this.frozen = true;
       return this;
    }
    
    @FunctionalInterface
    public static interface ProblemMapper {
        public abstract OTSProblem map(InputStream is);
    }

    @FunctionalInterface
    public static interface ClassTypeAccessor {
        public abstract OTSProblem.Type map(Class<? extends OTSProblem> cls);
    }

    @FunctionalInterface
    public static interface AnnotationTypeAccessor<T extends Annotation> {
        public abstract OTSProblem.Type map(T annotation);

        /**
         * Adapts an annotation reader into a ClassTypeAccessor: a class without annotationType
         * maps to null, so addMapping skips it.
         */
        @SuppressWarnings("unchecked")
        static <Z extends Annotation> ClassTypeAccessor accessAnnotatedWith(Class<? extends Z> annotationType, AnnotationTypeAccessor<Z> accessor) {
            return (cls) -> {
                final Z annotation = cls.getAnnotation(annotationType);
                if (annotation == null) {
                    return null;
                } else {
                    return accessor.map(annotation);
                }
            };
        }
    }

    /**
     * Reads only the type field of a problem body, to choose a mapper before the full parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class TypeOnlyProblem {
        private final String type;

        public TypeOnlyProblem(@JsonProperty("type") String type) {
            this.type = type;
        }

        @JsonGetter("type")
        public String type() {
            return type;
        }
    }

}
