package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property logged to an event or activity.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogProperty {
   /**
    * Defines the scope of the property.
    */
   PropertyScope scope() default PropertyScope.DEFAULT;

   /**
    * Name given to the property when logged.
    */
   String name() default "";

   /**
    * The logged type of the property.
    */
   LogPropertyType type() default LogPropertyType.AUTO;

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
