package com.hcl.onetest.results.log.write;

/**
 * Handle on an event written in a log, so that later events may reference it.
 */
public interface IEventHandle extends IFlushable {
}
