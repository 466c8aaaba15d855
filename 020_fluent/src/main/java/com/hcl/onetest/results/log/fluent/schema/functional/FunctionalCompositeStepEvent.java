package com.hcl.onetest.results.log.fluent.schema.functional;

import com.hcl.onetest.results.log.fluent.annotations.LogEventTypeShortcut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shortcut for the functional composite step event type.
 */
@LogEventTypeShortcut(FunctionalTestSchema.FunctionStepCompositeEvent.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface FunctionalCompositeStepEvent {
}
