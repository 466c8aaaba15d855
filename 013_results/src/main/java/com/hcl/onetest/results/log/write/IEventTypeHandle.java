package com.hcl.onetest.results.log.write;

/**
 * Handle on an event type registered in a log.
 */
public interface IEventTypeHandle extends IFlushable {
}
