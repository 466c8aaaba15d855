package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.stats.plan.ActivityAnchor;
import com.hcl.onetest.results.stats.plan.EventAnchor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Handle to navigate a schema context using local descriptions.
 */
public interface IEventTypeContext extends ISchemaTypeContext {

    /**
     * @return the coordinates of that type
     */
    EventAnchor.EventTypeCoordinates coordinates();

    /**
     * @return the coordinates of the activity type which this event type starts, or null if its not start of an
     * activity event
     */
    ActivityAnchor.@Nullable ActivityTypeCoordinates startedActivityCoordinates();

}
