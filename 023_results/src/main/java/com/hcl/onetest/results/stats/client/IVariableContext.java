/*
 * Maps an activity type plus observable to a variable slot index. The default methods pick which
 * activity an event uses, so a start value and its later reader can meet in the same slot.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.stats.plan.Observable;

interface IVariableContext {

    int getActivityVariableIndex(ResolvedActivityType activityType, Observable observable);

    default int getLocalActivityVariableIndex(final ResolvedEventType eventType, final Observable observable) {
        ResolvedActivityType activity = eventType.startedActivity();
        // An event that starts no activity falls back to its parent, matching what
        // getParentActivityVariableIndex uses.
        if (activity == null) {
            activity = eventType.parentActivity();
        }
        return getActivityVariableIndex(activity, observable);
    }

    default int getParentActivityVariableIndex(final ResolvedEventType eventType, final Observable observable) {
        return getActivityVariableIndex(eventType.parentActivity(), observable);
    }
}
