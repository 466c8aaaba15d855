package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Step;

/**
 * Leaf activity under an iteration; snapshot and event state are sent as named event properties
 * after creation.
 */
@LogActivity(extend = Step.class)
public interface UIStep extends UIElement {
    public void setSnapshot(@LogEventProperty (name = "snapshot") String Snapshot);
    public void setEventState(@LogEventProperty (name = "eventState") String eventState);

    @LogEndEvent
    void complete();

    @LogEndEvent
    void complete(@LogEventProperty(name = "status") Verdict status);
}
