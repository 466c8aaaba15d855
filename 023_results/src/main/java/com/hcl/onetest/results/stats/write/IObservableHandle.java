package com.hcl.onetest.results.stats.write;

/**
 * Handle on an observable registered in a stats output.
 */
public interface IObservableHandle {
}
