package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A composite reference to an activity, event, and property used to define statistics hierarchies and keys. */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface StatsPartitionReference {
   // Object.class and the empty strings below serve as defaults, so any part may be left out.
   Class<?> activity() default Object.class;

   String event() default "";

   String property() default "";

   // Off by default.
   boolean variadic() default false;
}
