/*
 * Reducer whose destination is supplied by an IStatsWriter. The writer passes that destination to
 * writeTo or writeStructuralHandles through writeStats, and it also maps IDs to term handles and
 * back.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.IStatsWriter;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedPartitionHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ReducerFlushableToWriterRawStatsOutput extends ReducerRawStatsOutput
    implements IRawStatsOutputStream<Value> {
    private final IStatsWriter writer;

    @Override public void flush() {
        // Each flush writes structural handles plus one round of aggregated values.
        writer.writeStats(this::writeTo);
    }

    //----- Mapping IDs -----//

    @Override public String getId(ITermHandle term) {
        @SuppressWarnings("unchecked") IWrapperHandle<ITermHandle> checkedTerm = (IWrapperHandle<ITermHandle>)term;
        ITermHandle destHandle = checkedTerm.getDestinationHandle();
        // A null destination handle means the term has not yet been written. Structural handles
        // are written only in that case, and the handle is then read again.
        if (destHandle == null) {
            writer.writeStats(this::writeStructuralHandles);
            destHandle = checkedTerm.getDestinationHandle();
        }
        return writer.getId(destHandle);
    }

    @Override public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
        // Wrapped in OpaqueTermHandle so it can later be unwrapped like any buffered term.
        return new OpaqueTermHandle(
            writer.getTermHandle(id, (IPartitionHandle) ((BufferedPartitionHandle) partition).getDestinationHandle()));
    }

}
