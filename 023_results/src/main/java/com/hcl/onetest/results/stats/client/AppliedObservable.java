/*
 * Wraps one stats-plan observable and registers it with a stats output on first use, so all
 * metrics that share it reuse one observable handle.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;

@RequiredArgsConstructor
class AppliedObservable {
    private final Observable definition;

    private final Object lock = new Object[0];

    private @MonotonicNonNull IObservableHandle handle;

    /**
     * The first call registers the definition with the given output and caches the handle; later
     * calls return it whatever output they pass.
     */
    public IObservableHandle createOrGetHandle(IStatsOutput output) {
        synchronized (lock) {
            if (handle == null) {
                handle = output.addObservable(definition);
            }
            return handle;
        }
    }

    public AppliedObservable createParameterized(List<String> args) {
        return new AppliedObservable(definition.withArguments(args.toArray(new String[0])));
    }
}
