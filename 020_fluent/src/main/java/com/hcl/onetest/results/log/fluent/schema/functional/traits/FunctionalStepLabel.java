package com.hcl.onetest.results.log.fluent.schema.functional.traits;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.hcl.onetest.results.log.fluent.annotations.LogPropertyTrait;

/**
 * Marks the property giving the label of a functional step.
 */
@LogPropertyTrait("functionalStepLabel")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface FunctionalStepLabel {
}
