package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.stats.plan.ActivityAnchor;

/**
 * Handle to navigate a schema context using local descriptions.
 */
public interface IActivityTypeContext extends ISchemaTypeContext {

    /**
     * @return the coordinates of that type
     */
    ActivityAnchor.ActivityTypeCoordinates coordinates();

}
