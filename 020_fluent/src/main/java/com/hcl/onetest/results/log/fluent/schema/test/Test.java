package com.hcl.onetest.results.log.fluent.schema.test;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

/**
 * Represents a test.
 */
@LogActivity
public interface Test {
}
