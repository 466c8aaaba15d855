package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures the details and characteristics of a logged event.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEvent {
   /** Name of the event if it differs from that of the method. */
   String value() default "";

   /** Flags whether a schema is generated for this event. */
   boolean generateSchema() default false;

   /** Names of the events which this one extends. */
   String[] extend() default {};

   /** Types from which this event is extended. */
   Class<?>[] extendFrom() default {};

   /** The type from which this event is repeated. */
   Class<?> repeatFrom() default Object.class;

   /** Interfaces implemented by the event. */
   Class<?>[] implement() default {};

   /** Qualifiers of the event. */
   EventQualifier[] qualifiers() default {};
}
