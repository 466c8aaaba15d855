package com.hcl.onetest.results.data.client.log.scope;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.impl.ForwardDistributedLog;

/**
 * A {@link IDistributedLog} implementation that roots all distributed segments at an existing tree or forest, identified
 * by the {@link IActivityHandle} for an activity in a recipient (or destination) log.
 *
 * Activities started without a parent are started under the root activity handle.
 */
public class ScopedDistributedLog extends ForwardDistributedLog {
    private final IActivityHandle root;

    /**
     * The root must be a handle in the destination log, because it is passed straight to the
     * destination as a parent.
     */
    public ScopedDistributedLog(IDistributedLog destination, IActivityHandle root) {
        super(destination);
        this.root = root;
    }

    @Override
    public IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
        ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
        // Only a null parent is redirected to the root, so segments without a parent attach
        // beneath it while explicit parents are kept.
        return destination.startActivity(parent == null ? root : parent, activityType, activityProperties, time,
            eventType, eventProperties);
    }
}
