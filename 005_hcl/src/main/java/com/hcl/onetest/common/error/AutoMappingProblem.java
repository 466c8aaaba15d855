package com.hcl.onetest.common.error;

import com.hcl.onetest.common.error.feign.TypeMappingErrorDecoder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Denotes an exception type class should be converted to and from an error on the wire, using the given {@link #type()
 * string representation}.
 *
 * <p>
 * This is to annotated subclasses of {@link OTSThrowableProblem} or {@link org.zalando.problem.Problem} which don't
 * have a setter/getter for the problem type, or which have internal finer-grained types which are not exposed over the
 * wire.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AutoMappingProblem
{
  // Turns the annotation's type string into a Type through parse, so the same URL-decoding and
  // three-part rule apply.
  TypeMappingErrorDecoder.AnnotationTypeAccessor<AutoMappingProblem> ACCESSOR = a -> OTSProblem.Type.parse(a.type());

  /**
   * Provides a {@code type} URI string-value for the problem.
   */
  @NotBlank
  @NotNull
  String type();

}
