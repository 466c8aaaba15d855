package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property that takes a constant value across all methods in the scope of its declaration.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(LogConstantPropertiesContainer.class)
public @interface LogConstantProperty {
   /** Defines the scope of this property. */
   PropertyScope scope() default PropertyScope.DEFAULT;

   /** The name of the property. */
   String name();

   /** The value of the property to be set. */
   String value();

   /** The type of the value. */
   Class<?> type();

   /** Overrides the logged type of the property. */
   LogPropertyType typeOverride() default LogPropertyType.AUTO;
}
