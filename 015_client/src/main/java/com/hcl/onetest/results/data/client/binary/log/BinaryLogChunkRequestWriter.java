/*
 * Writes log chunks with a BufferedLogUsesTable for handle indices; writePreamble casts that table
 * to DelayedLogUsesTable and writes its preamble to a separate stream through a LogHandleWriter.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.OutputStream;

/**
 * This class writes log chunks in the binary format.
 */
public class BinaryLogChunkRequestWriter extends BinaryLogRequestWriter {

    public BinaryLogChunkRequestWriter(final OutputStream os, final OutboundLogHandles delayedHandles) {
        super(os, delayedHandles, new BufferedLogUsesTable());
    }

    public void writePreamble(final OutputStream os) {
        ((DelayedLogUsesTable) uses).writePreamble(new LogHandleWriter(new BinaryFlexOutputStream(os)));
    }
}
