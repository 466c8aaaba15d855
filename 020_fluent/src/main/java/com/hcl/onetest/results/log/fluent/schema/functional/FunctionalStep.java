package com.hcl.onetest.results.log.fluent.schema.functional;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

/**
 * Interface representing a functional test step.
 */
@LogActivity
public interface FunctionalStep {

}
