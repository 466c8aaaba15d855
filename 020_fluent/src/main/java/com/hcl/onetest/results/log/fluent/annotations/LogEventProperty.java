package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property logged to an event.
 */
@Deprecated
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEventProperty {
   /** Name given to the property when logged. */
   String name() default "";

   /** Flags whether this property is required in the schema or not. */
   PropertyRequired required() default PropertyRequired.DEFAULT;

   /**
   * Defines how binary properties are attached.
   */
   AttachmentOption[] attachment() default {};

   /**
    * The MIME type for the body content of the attachment.
    */
   String contentType() default "";
}
