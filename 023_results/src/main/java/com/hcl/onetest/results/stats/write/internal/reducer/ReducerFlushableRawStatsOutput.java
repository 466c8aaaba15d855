/*
 * Reducer that writes straight into an IRawStatsOutput of StatValue. flush writes structural
 * handles and the current aggregates through writeTo, then flushes the destination if it can be
 * flushed.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedPartitionHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ReducerFlushableRawStatsOutput extends ReducerRawStatsOutput
    implements IRawStatsOutputStream<Value> {
    private final IRawStatsOutput<StatValue> output;

    @Override public void flush() {
        writeTo(output);
        if (output instanceof IFlushableCloseable) {
            ((IFlushableCloseable)output).flush();
        }
    }

    @Override public void close() {
        // Flushing first means values aggregated but not yet written reach the output before it
        // closes.
        flush();
        if (output instanceof IFlushableCloseable) {
            ((IFlushableCloseable)output).close();
        }
    }

    //----- Mapping IDs -----//

    @Override public String getId(ITermHandle term) {
        // Writes structural handles first, so the term's destination handle exists before it is
        // looked up.
        writeStructuralHandles(output);
        @SuppressWarnings("unchecked") IWrapperHandle<ITermHandle> checkedTerm = (IWrapperHandle<ITermHandle>)term;
        // Assumes the output is also an IRawStatsOutputStream, otherwise the cast throws
        // ClassCastException.
        return ((IRawStatsOutputStream<StatValue>)output).getId(checkedTerm.getDestinationHandle());
    }

    @Override public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
        // Wrapped in OpaqueTermHandle so the returned handle can later be unwrapped like any
        // buffered term.
        return new OpaqueTermHandle(
            output.getTermHandle(id, (IPartitionHandle) ((BufferedPartitionHandle) partition).getDestinationHandle()));
    }
}
