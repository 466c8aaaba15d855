package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures an interface that defines a set of related
 * events logged together.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogSchema {
   /**
    * The namespace in which the log's activities live.
    */
   String namespace();

   /**
    * The version number of the schema.
    */
   int version();

   /** The revision number of the schema. */
   int revision();

   /**
    * Activities that are included in this schema.
    */
   Class<?>[] includes() default {};

   /**
    * Schemas this schema depends on.
    */
   Class<?>[] dependencies() default {};
}
