/*
 * Marks a method, readable at runtime, as the one that logs the event ending an activity.
 */
package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the event that ends an activity.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEndEvent {
   /**
    * Optional event name, empty when omitted.
    */
   String value() default "";
}
