/*
 * Declares the UI step element, whose snapshot and eventState values are written as event
 * properties of those names.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.fluent.annotations.LogElement;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;

@LogElement
public interface UIStep extends UIElement {

    public void setSnapshot(@LogEventProperty (name = "snapshot") String Snapshot);

    public void setEventState(@LogEventProperty (name = "eventState") String eventState);

}
