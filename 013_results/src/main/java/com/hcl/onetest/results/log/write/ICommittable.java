package com.hcl.onetest.results.log.write;

/**
 * An output written within a transaction; closing it commits what was written.
 */
public interface ICommittable extends AutoCloseable {
}
