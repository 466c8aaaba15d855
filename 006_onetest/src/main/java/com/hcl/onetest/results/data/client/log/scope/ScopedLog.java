package com.hcl.onetest.results.data.client.log.scope;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.impl.ForwardLog;

/**
 * A {@link ILog} implementation that starts activities without a parent under a root activity that exists in the
 * destination log, joining them as hierarchical children.
 *
 * See analogous {@link ScopedDistributedLog}.
 */
public class ScopedLog extends ForwardLog {
    private final IActivityHandle root;

    /**
     * The root must be an activity handle of the destination log.
     */
    public ScopedLog(ILog destination, IActivityHandle root) {
        super(destination);
        this.root = root;
    }

    @Override
    public IActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
        ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
        // A null parent is replaced by the root, making top-level activities children of it, and
        // explicit parents pass unchanged.
        return destination.startActivity(parent == null ? root : parent, activityType, activityProperties, time,
            eventType, eventProperties);
    }
}
