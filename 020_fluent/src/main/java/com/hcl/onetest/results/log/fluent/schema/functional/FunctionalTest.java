package com.hcl.onetest.results.log.fluent.schema.functional;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

/**
 * Represents a functional test.
 */
@LogActivity
public interface FunctionalTest {
}
