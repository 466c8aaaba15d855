package com.hcl.onetest.results.log.fluent.schema.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.hcl.onetest.results.log.fluent.annotations.LogEventTypeShortcut;

/**
 * Shortcut for the test secondary event type: an event that adds information to a test.
 */
@LogEventTypeShortcut(TestSchema.TestSecondaryEvent.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TestSecondaryEvent {
}
