/*
 * Declares the log element shared by UI scripts, iterations and steps. Either complete overload
 * emits its end event, and the second also records a status verdict.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.LogElement;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Step;

@LogElement
public interface UIElement extends Step {

    @LogEndEvent
    void complete();

    @LogEndEvent
    void complete(@LogEventProperty(name = "status") Verdict status);

}
