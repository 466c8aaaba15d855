package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.log.write.impl.NullDistributedLog;

/**
 * A log whose activities can be shared with or transferred to other logs.
 */
public interface IDistributedLog extends ILog, IAbstractDistributedLog {

    /** A distributed log that discards everything. */
    IDistributedLog NULL = NullDistributedLog.INSTANCE;

    @Override
    default IDistributedLog adapt(ILogAdapter adapter) {
        return adapter.adapt(this);
    }

    @Override
    IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
            ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties);

    /**
     * Share a private activity: any log may then write into it using its id.
     */
    ISharedActivityHandle share(IPrivateActivityHandle activity);

    /**
     * Transfer a private activity: exactly one other log may accept it using the token.
     */
    ITransferableActivity transfer(IPrivateActivityHandle activity);

    /**
     * @return the identifier of a shared activity, that {@link #getSharedActivity(String)} takes
     */
    String getId(ISharedActivityHandle activity);
}
