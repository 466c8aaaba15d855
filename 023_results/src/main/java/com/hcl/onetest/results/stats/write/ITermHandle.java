package com.hcl.onetest.results.stats.write;

/**
 * Handle on a term (a value of a partition) registered in a stats output.
 */
public interface ITermHandle {
}
