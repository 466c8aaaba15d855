package com.hcl.onetest.results.log.write;

/**
 * Common super type of the logs a client writes to: a plain {@link ILog} or the distributed
 * variants. It holds the writing of activities and events.
 */
public interface IAbstractLog {

    /**
     * Start an activity.
     *
     * @param parent the parent activity, or null for a root activity
     * @param activityType type of the started activity
     * @param activityProperties properties of the activity
     * @param time time of the start event
     * @param eventType type of the start event
     * @param eventProperties properties of the start event
     * @return the handle of the started activity
     */
    IActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
            ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties);

    /**
     * Write an event in an activity.
     */
    void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties);

    /**
     * Write the end event of an activity; the activity can not be used afterwards.
     */
    void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties);
}
