/*
 * Defines the core activity type with a single end event, qualified as END.
 */
package com.hcl.onetest.results.log.fluent.schema.base;

import com.hcl.onetest.results.log.fluent.annotations.EventQualifier;
import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;

@LogActivity
public interface Element {

	@LogEvent(qualifiers = EventQualifier.END)
	void end();

}
