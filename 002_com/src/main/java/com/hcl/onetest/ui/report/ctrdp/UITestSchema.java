/*
 * Declares a logging schema in the namespace com.hcl.onetest.ui.results.ctrdp, at version 1 and
 * revision 14, which depends on TestSchema and FunctionalTestSchema. FluentLog turns the interface
 * into a working logger. newFactory binds the interface to an IClientLog and returns that logger
 * as a UITestSchema. Its methods then create script and iteration activities from their annotated
 * properties. They also attach tested-application, platform and device resource maps to a parent
 * Element. getParent resolves an Element by id, so that element can serve as the parent argument
 * of the other methods.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.FluentLog;
import com.hcl.onetest.results.log.fluent.annotations.LogDispatch;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.schema.base.Element;
import com.hcl.onetest.results.log.fluent.schema.functional.FunctionalTestContributorEvent;
import com.hcl.onetest.results.log.fluent.schema.functional.FunctionalTestSchema;
import com.hcl.onetest.results.log.fluent.schema.functional.traits.FunctionalResource;
import com.hcl.onetest.results.log.fluent.schema.functional.traits.FunctionalStepLabel;
import com.hcl.onetest.results.log.fluent.schema.functional.traits.FunctionalStepProperty;
import com.hcl.onetest.results.log.fluent.schema.test.TestSchema;
import com.hcl.onetest.results.log.fluent.schema.test.TestSecondaryEvent;

import java.util.Map;

@LogSchema(
        namespace = "com.hcl.onetest.ui.results.ctrdp",
        version = 1,
        revision = 14,
        dependencies = {
                TestSchema.class, FunctionalTestSchema.class
        })
public interface UITestSchema {

    // Returns the logger that FluentLog builds for this schema class and the given client; calls
    // on the result go through that logger.
    public static UITestSchema newFactory(IClientLog client) {
        return FluentLog.from(UITestSchema.class).newLogger(client);
    }

    // Activities for UI Test
    public UIScript createUIScript(UIScript parent,
                                   @LogProperty String type,
                                   @LogProperty String contributor,
                                   @LogProperty String name,
                                   @LogProperty String status,
                                   @LogProperty String testLocation,
                                   @LogProperty long startTimestamp);

    // The parent is any Element rather than a UIScript, so an iteration is not tied to a script
    // parent. The name is the functional step label, and the status and end time are passed as
    // step properties.
    public UIIteration createUIIteration(Element parent,
                                         @FunctionalStepLabel @LogProperty String name,
                                         @LogProperty String textValue,
                                         @LogProperty String type,
                                         @FunctionalStepProperty @LogProperty String status,
                                         @LogProperty long startTimestamp,
                                         @FunctionalStepProperty @LogProperty long endTimestamp);

    // Extra properties for UI Test
    @TestSecondaryEvent
    @FunctionalTestContributorEvent
    public void aut(Element parent,
                    @FunctionalResource(FunctionalResource.Kind.TESTED_APPLICATION) Map<String, String> resources);

    // Same shape as aut, but the resource map is tagged as the PLATFORM kind.
    @TestSecondaryEvent
    @FunctionalTestContributorEvent
    public void platform(Element parent,
                         @FunctionalResource(FunctionalResource.Kind.PLATFORM) Map<String, String> resources);

    // Same shape again, with the resource map tagged as the DEVICE kind.
    @TestSecondaryEvent
    @FunctionalTestContributorEvent
    public void config(Element parent,
                       @FunctionalResource(FunctionalResource.Kind.DEVICE) Map<String, String> resources);

    // Dispatched with the GET_SHARED operation and returns the Element for the given id, which can
    // then be passed as the parent argument of the methods above.
    @LogDispatch(LogDispatch.DispatchOperation.GET_SHARED)
    public Element getParent(String id);
}
