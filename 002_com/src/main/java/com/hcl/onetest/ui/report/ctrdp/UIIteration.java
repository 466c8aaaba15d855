package com.hcl.onetest.ui.report.ctrdp;

import java.io.InputStream;

import com.hcl.onetest.results.log.Verdict;
import com.hcl.onetest.results.log.fluent.annotations.AttachmentOption;
import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogContentType;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.schema.test.Iteration;

/**
 * Extends the standard Iteration activity, so readers of the base test schema still see these
 * activities as iterations.
 */
@LogActivity(extend = Iteration.class)
public interface UIIteration extends UIElement {

    /**
     * Carries no event annotation, unlike the create methods; the verdict goes out under the
     * "status" property name.
     */
    void setStatus(@LogEventProperty(name = "status") Verdict verdict);

    @LogEvent
    UIStep createUIStep(@LogProperty String name, @LogProperty String description, @LogProperty String uid, @LogProperty String type);

    /**
     * Same as the overload above plus a snapshot stream, attached by copy with an image content
     * type, whose concrete type comes from the contentType argument.
     */
    @LogEvent
    UIStep createUIStep(@LogProperty String name,
                        @LogProperty String description,
                        @LogProperty String uid,
                        @LogProperty String type,
                        @LogEventProperty(attachment = AttachmentOption.COPY, contentType = "image/*") InputStream Snapshot,
                        @LogContentType String contentType);

    @LogEndEvent
    void complete();

    @LogEndEvent
    void complete(@LogEventProperty(name = "status") Verdict status);
}
