package com.hcl.onetest.results.log.write;

/**
 * Handle on an activity type registered in a log.
 */
public interface IActivityTypeHandle extends IFlushable {
}
