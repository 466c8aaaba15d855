package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.log.DelayedLogUsesTable;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.OutputStream;

/**
 * Version of {@link BinaryStatsRequestWriter} that buffers the preamble of the document in order to maintain its logical
 * order off-line, then outputs it at write-time as a single memory buffer.
 */
public class BinaryStatsChunkRequestWriter extends BinaryStatsRequestWriter {

    public BinaryStatsChunkRequestWriter(OutputStream os, OutboundStatsHandles outboundHandles,
            DelayedLogUsesTable logUses) {
        // The preamble uses are buffered instead of written inline, so handle declarations can be
        // emitted later as one contiguous block.
        super(os, outboundHandles, new BufferedStatsUsesTable(logUses));
    }

    /**
     * Should be called before the body of the document is written to output.
     * 
     * @param os the output stream to write to
     */
    public void writePreamble(OutputStream os) {
        ((DelayedStatsUsesTable) uses).writePreamble(new StatsHandleWriter(new BinaryFlexOutputStream(os)));
    }
}
