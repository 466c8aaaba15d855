/*
 * Describes an iteration log element that extends the test schema's Iteration. It sets its own
 * status and creates child UI step elements through log events, optionally with a copied image
 * snapshot attached.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.AttachmentOption;
import com.hcl.onetest.results.log.fluent.annotations.LogContentType;
import com.hcl.onetest.results.log.fluent.annotations.LogElement;
import com.hcl.onetest.results.log.fluent.annotations.LogElementProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Iteration;

import java.io.InputStream;

@LogElement(extend = Iteration.class)
public interface UIIteration extends UIElement {

    void setStatus(@LogEventProperty(name = "status") Verdict verdict);

    @LogEvent
    UIStep createUIStep(@LogElementProperty String name, @LogElementProperty String description, @LogElementProperty String uid, @LogElementProperty String type);

    @LogEvent
    UIStep createUIStep(@LogElementProperty String name,
                        @LogElementProperty String description,
                        @LogElementProperty String uid,
                        @LogElementProperty String type,
                        @LogEventProperty(attachment = AttachmentOption.COPY, contentType = "image/*") InputStream Snapshot,
                        @LogContentType String contentType);

}
