package com.hcl.onetest.common.error.feign;

import com.hcl.onetest.common.error.OTSProblem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Uses classloader resources to try and find classes: the package's resource is read as a listing of its
 * entries, and every entry ending in ".class" is loaded.  This only works where the classloader provides such
 * a listing for a package.
 *
 */
final class ProblemTypeScannerImplementation implements ProblemTypeScanner {

    /**
     * Shared instance handed out by ProblemTypeScanner.slowScanner; the class has no mutable
     * fields.
     */
    static final ProblemTypeScannerImplementation SINGLETON = new ProblemTypeScannerImplementation();
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    private static final Logger LOGGER = LoggerFactory.getLogger(ProblemTypeScannerImplementation.class);


    @SuppressWarnings("unchecked")
    @Override
    public <A extends Annotation> ProblemTypeScanner scan(Class<?> basePkg,
                            Class<? extends A> annotationCls,
                            TypeMappingErrorDecoder.AnnotationTypeAccessor<A> accessor,
                            BiConsumer<OTSProblem.Type, Class<? extends OTSProblem>> consumer) {
        // The context loader is preferred so classes visible to the calling application are found,
        // with the system loader as a fallback.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            LOGGER.warn("context classloader was null, using system loader!");
            cl = ClassLoader.getSystemClassLoader();
        }
        final ClassLoader classLoader = cl;
        // The scan covers only this exact package; subpackages appear as entries without ".class"
        // and are skipped.
        final String packageName = basePkg.getPackage().getName();
        // A package path the loader cannot resolve is logged and read as an empty listing.
        try (final BufferedReader reader = readerForPackageName(classLoader, packageName);) {
            reader.lines()
                    .filter(l -> l.endsWith(".class"))
                    .map(line -> {
                        try {
                            // Strips the ".class" suffix to get the simple name; initialize is
                            // true, so every listed class runs its static initializers even if
                            // later filtered out.
                            return Class.forName(packageName + "." + line.substring(0, line.lastIndexOf('.')),
                                    true, classLoader);
                        } catch (ClassNotFoundException e) {
                            LOGGER.error("Can't load '{}'", line, e);
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .map(Class.class::cast)
                    // Filter based on whether the annotation is present
                    .filter(cls -> cls.getAnnotation(annotationCls) != null)
                    // and whether it implements the correct interface
                    .filter(OTSProblem.class::isAssignableFrom)
                    .map(c -> (Class<? extends OTSProblem>) c)
                    // Extract the annotation from the class and pair them up, then map it to the OTS type
                    .map(c -> org.apache.commons.lang3.tuple.Pair.of(c.getAnnotation(annotationCls), c))
                    .map(p -> org.apache.commons.lang3.tuple.Pair.of(accessor.map(p.getLeft()), p.getRight()))
                    .forEach(p -> consumer.accept(p.getLeft(), p.getRight()));
        } catch (IOException e) {
            // An I/O failure ends the scan early; classes already passed to the consumer stay
            // registered.
            LOGGER.error("Unable to scan package '{}'; terminating", basePkg.getPackage().getName(), e);
        }
        // Returns itself whether or not the scan succeeded, so callers cannot detect a failed scan
        // from the result.
        return this;
    }

    private static BufferedReader readerForPackageName(final ClassLoader cl, final String name) {
        InputStream in = cl.getResourceAsStream(name.replace(".", "/"));
        if (in == null) {
            LOGGER.error("Unable to find resource for package '{}'", name);
            in = new ByteArrayInputStream(new byte[0]);
        }
        return IOUtils.buffer(
                new InputStreamReader(
                    IOUtils.buffer(in),
                    CHARSET
                )
        );
    }
}
