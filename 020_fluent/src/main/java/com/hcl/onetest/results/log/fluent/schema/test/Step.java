package com.hcl.onetest.results.log.fluent.schema.test;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

/**
 * Represents a step of a test.
 */
@LogActivity
public interface Step {
}
