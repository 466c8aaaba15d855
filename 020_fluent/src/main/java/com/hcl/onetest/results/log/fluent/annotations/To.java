package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A reference to the activity, event, and property to which a statistic is relative. */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface To {
   // Activity and event have no defaults and must always be set; the stats metric default uses
   // Object.class and an empty event.
   Class<?> activity();

   String event();

   // Property and condition are optional, empty by default.
   String property() default "";

   String condition() default "";
}
