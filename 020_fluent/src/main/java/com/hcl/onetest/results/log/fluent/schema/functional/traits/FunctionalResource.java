package com.hcl.onetest.results.log.fluent.schema.functional.traits;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.hcl.onetest.results.log.fluent.annotations.LogPropertyTrait;

/**
 * Marks a property holding resources used by a functional test; the trait value is the kind of
 * resource.
 */
@LogPropertyTrait("functionalResource")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface FunctionalResource {

	Kind value();

	enum Kind {
		TESTED_APPLICATION, PLATFORM, DEVICE
	}
}
