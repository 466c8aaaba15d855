package com.hcl.onetest.results.log.write;

/**
 * Handle on a started activity of a log.
 */
public interface IActivityHandle extends IFlushable {
}
