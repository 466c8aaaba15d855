package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines an activity under a fluent interface.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogActivity {
   /**
    * The name of the activity in the fluent interface context.
    */
   String value() default "";

   /**
    * A list of other activities from which this activity incorporates events and properties.
    */
   Class<?>[] extend() default {};
}
