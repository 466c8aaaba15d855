package com.hcl.onetest.results.stats.write.buffer;

import com.hcl.onetest.results.stats.write.IObservableHandle;

/**
 * Buffered handle of an observable.
 */
public class ObservableHandle extends AbstractStatsHandle implements IObservableHandle {
}
