/*
 * Declares a logged activity type that is also a FunctionalStep.
 */
package com.hcl.onetest.results.log.fluent.schema.functional;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

@LogActivity
public interface FunctionalCompositeStep extends FunctionalStep {
}
