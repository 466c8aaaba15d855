/*
 * Holds several LogConstantProperty annotations placed on one type or method, with matching
 * targets and runtime retention.
 */
package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A container for repeated {@link LogConstantProperty} annotations.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogConstantPropertiesContainer {
   // Java fills this array when LogConstantProperty is repeated on one element.
   LogConstantProperty[] value();
}
