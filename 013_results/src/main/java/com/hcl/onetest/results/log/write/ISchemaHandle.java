package com.hcl.onetest.results.log.write;

/**
 * Handle on a schema registered in a log.
 */
public interface ISchemaHandle extends IFlushable {
}
