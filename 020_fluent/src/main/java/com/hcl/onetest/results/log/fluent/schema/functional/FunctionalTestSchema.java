package com.hcl.onetest.results.log.fluent.schema.functional;

import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.schema.test.TestSchema;

@LogSchema(
	namespace = "devops.test.functional",
	version = 1,
	revision = 2,
	includes = {
		FunctionalTestSuite.class,
		FunctionalTest.class,
		FunctionalStep.class,
		FunctionalCompositeStep.class
	},
	dependencies = TestSchema.class
)
public interface FunctionalTestSchema {

	// Nested event types are referenced by the shortcut annotations of the same names; the
	// FunctionalCompositeStepEvent shortcut points at FunctionStepCompositeEvent.
	@LogEvent(generateSchema = true)
	interface FunctionalTestContributorEvent {
	}

	@LogEvent(generateSchema = true)
	interface FunctionalStepEvent {
	}

	@LogEvent(generateSchema = true)
	interface FunctionStepCompositeEvent {
	}

	@LogEvent(generateSchema = true)
	interface FunctionalStepContributorEvent {
	}

}
