/*
 * Buffered observable that keeps its Observable definition until replay, then registers it on the
 * destination, stores the returned handle and drops the definition.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class BufferedObservableHandle<O extends IStatsOutput> extends BufferedHandle<O, IObservableHandle> implements IObservableHandle {
    private Observable definition;

    @Override
    protected IObservableHandle doWrite(O out) {
        return out.addObservable(definition);
    }

    @Override
    protected void releaseBufferedData() {
        definition = null;
    }
}
