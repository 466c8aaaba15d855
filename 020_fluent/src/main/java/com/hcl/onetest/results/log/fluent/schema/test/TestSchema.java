package com.hcl.onetest.results.log.fluent.schema.test;

import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;

/**
 * The test log schema: tests, their iterations and steps.
 */
@LogSchema(
	namespace = "devops.test",
	version = 1,
	revision = 0,
	includes = {
		Test.class,
		Iteration.class,
		Step.class
	}
)
public interface TestSchema {

	// Referenced by the shortcut annotation of the same name.
	@LogEvent(generateSchema = true)
	interface TestSecondaryEvent {
	}

}
