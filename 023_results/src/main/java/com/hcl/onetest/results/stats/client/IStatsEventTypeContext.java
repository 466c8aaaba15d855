package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.data.client.log.context.IEventTypeContext;
import com.hcl.onetest.results.stats.plan.Observable;

/**
 * This interface expose on top of an {@link IEventTypeContext} additional information relayed to the event activity
 * variable indexes to track activities.
 *
 * @see Observable
 */
interface IStatsEventTypeContext extends IEventTypeContext {

    /**
     * Index of the variable tracking this event's parent activity for the given observable.
     */
    int getParentActivityVariableIndex(Observable observable);

    /**
     * Index of the variable tracking the activity this event itself relates to for the given
     * observable.
     */
    int getLocalActivityVariableIndex(Observable observable);

}
