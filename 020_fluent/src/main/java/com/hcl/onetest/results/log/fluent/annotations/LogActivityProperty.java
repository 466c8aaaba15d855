package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property logged to an activity.
 *
 * @see LogEventProperty
 */
@Deprecated
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogActivityProperty {
   /**
    * Defines the name of the property.
    */
   String name() default "";

   /**
    * Flags whether this property is required in the schema or not.
    */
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
