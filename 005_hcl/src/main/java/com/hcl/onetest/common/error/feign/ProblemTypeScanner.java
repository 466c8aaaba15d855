package com.hcl.onetest.common.error.feign;

import com.hcl.onetest.common.error.AutoMappingProblem;
import com.hcl.onetest.common.error.OTSProblem;

import java.lang.annotation.Annotation;
import java.util.function.BiConsumer;

import javax.validation.constraints.NotNull;

/** A strategy for finding a set of classes of a particular kind.
 *
 */
public interface ProblemTypeScanner {

    /** Scans a package for all {@link OTSProblem} implementations that have been annotated with
     * {@link AutoMappingProblem}, invoking a callback for every implementation classes so discovered.
     *
     * @param basePkg a class in the package to scan, may not be {@code null}
     * @param consumer a callback that will be invoked and passed the problem type and implementing class
     * @return this scanner, for chaining
     */
    @NotNull
    public default ProblemTypeScanner scan(@NotNull Class<?> basePkg,
                                           @NotNull BiConsumer<OTSProblem.Type, Class<? extends OTSProblem>> consumer) {
        // Uses the default annotation and accessor, so callers need only the package anchor and
        // the callback.
        return scan(basePkg, AutoMappingProblem.class, AutoMappingProblem.ACCESSOR, consumer);
    }

    /** Scans a package for all {@link OTSProblem} implementations that have been annotated with the given annotation.
     * Upon locating a set of classes of that have been annotated with the expected annotation, calls a callback
     * with every implementation classes so discovered.
     *
     * @param basePkg a class in the package to scan, may not be {@code null}
     * @param annotationCls the kind of annotation to search for, may not be {@code null}.  The annotation
     *                      should be marked with {@link java.lang.annotation.Inherited} as well, so children can
     *                      inherit mapping information.
     * @param accessor accesses the annotation to extract a type mapping information, may not be {@code null}.  Upon
     *                 failing to map an annotation, it may (and should!) return {@code null}.
     * @param consumer a callback that will be invoked and passed the problem type and implementing class
     * @return this scanner, for chaining
     */
    @NotNull
    public <A extends Annotation> ProblemTypeScanner scan(
            @NotNull Class<?> basePkg,
            @NotNull Class<? extends A> annotationCls,
            @NotNull TypeMappingErrorDecoder.AnnotationTypeAccessor<A> accessor,
            @NotNull BiConsumer<OTSProblem.Type, @NotNull Class<? extends OTSProblem>> consumer);


    /**
     * Returns an implementation suitable for use in production code.  Implementation relies on looking through
     * the classpath without depending on 3rd party dependencies (is therefore not a perfect solution).
     *
     * @return the implementation of the scanner.
     */
    public static ProblemTypeScanner slowScanner() {
        // Always returns one shared instance; it holds no per-scan state, so sharing it across
        // callers is fine.
        return ProblemTypeScannerImplementation.SINGLETON;
    }
}
