package com.hcl.onetest.results.log.fluent.schema.test;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

/**
 * Represents an iteration of a test.
 */
@LogActivity
public interface Iteration {
}
