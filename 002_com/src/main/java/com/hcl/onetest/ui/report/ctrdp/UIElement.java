/*
 * Empty interface that adds no methods and carries only the LogActivity annotation.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

@LogActivity
public interface UIElement {

}
