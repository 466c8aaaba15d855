package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method or argument that provides the content type for an attachment.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogContentType {
   /**
    * The name of the associated property.
    */
   String property() default "";
}
