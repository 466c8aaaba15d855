package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.schema.functional.traits.FunctionalStepLabel;
import com.hcl.onetest.results.log.fluent.schema.functional.traits.FunctionalStepProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Test;

/**
 * Extends the standard Test activity; a script holds iterations created through createUIIteration.
 * The name and end time carry the same traits as in {@link UITestSchema#createUIIteration}, which
 * starts the same activity type.
 */
@LogActivity(extend = Test.class)
public interface UIScript extends UIElement {

    void setStatus(@LogEventProperty(name = "status") Verdict status);

    /**
     * Both timestamps become activity properties when the iteration is created, so the end time
     * must already be known at that point.
     */
    @LogEvent
    UIIteration createUIIteration(@FunctionalStepLabel @LogProperty String name, @LogProperty String description, @LogProperty String uid, @LogProperty String type, @LogProperty long startTimestamp, @FunctionalStepProperty @LogProperty long endTimestamp);

    @LogEndEvent
    void complete();

    @LogEndEvent
    void complete(@LogEventProperty(name = "status") Verdict status);
}
