/*
 * Describes a script log element that extends the test schema's Test. It records a status verdict
 * and creates UIIteration children through a log event, so elements nest as script, iteration,
 * step.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.LogElement;
import com.hcl.onetest.results.log.fluent.annotations.LogElementProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Test;

@LogElement(extend = Test.class)
public interface UIScript extends UIElement {

    void setStatus(@LogEventProperty(name = "status") Verdict status);

    /**
     * Each iteration carries its name, description, uid, type and start and end timestamps as
     * element properties.
     */
    @LogEvent
    UIIteration createUIIteration(@LogElementProperty String name, @LogElementProperty String description, @LogElementProperty String uid, @LogElementProperty String type, @LogElementProperty long startTimestamp, @LogElementProperty long endTimestamp);

}
