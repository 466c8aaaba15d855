/*
 * Buffers one chunk of binary log records in memory, plus an optional stats section, and later
 * streams them as one request followed by their attachments. Log writes go through the inherited
 * request writer into buffer. Stats writes lazily create a second writer with its own buffer,
 * which shares the log's uses table. To send, a caller gets a writer from createChunkWriter, calls
 * writeHeader, streams the attachments, then calls complete. The server reply is then passed to
 * processResponse, which resolves the pending handles of both sections.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.binary.log.BinaryAttachmentWriter;
import com.hcl.onetest.results.data.client.binary.log.BinaryLogChunkRequestWriter;
import com.hcl.onetest.results.data.client.binary.log.BinaryLogResponseProcessor;
import com.hcl.onetest.results.data.client.binary.log.DelayedLogUsesTable;
import com.hcl.onetest.results.data.client.binary.log.SynchronousPendingLogHandles;
import com.hcl.onetest.results.data.client.binary.stats.BinaryStatsChunkOutput;
import com.hcl.onetest.results.data.client.binary.stats.BinaryStatsResponseProcessor;
import com.hcl.onetest.results.data.client.binary.stats.SynchronousPendingStatsHandles;
import com.hcl.onetest.results.data.client.buffer.BufferAttachment;
import com.hcl.onetest.results.data.client.queue.IAttachmentQueue;
import com.hcl.onetest.results.data.client.queue.IChunkWriter;
import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

public class BinaryLogChunk extends BinaryLogChunkRequestWriter implements ILogChunk {

    /**
     * Initial capacity of each in-memory buffer; the streams grow beyond it as needed.
     */
    private static final int INITIAL_BUFFER_SIZE = 8192;

    final ByteArrayOutputStream buffer;
    
    BinaryStatsChunkOutput stats;

    private static ByteArrayOutputStream createBuffer() {
        return new ByteArrayOutputStream(INITIAL_BUFFER_SIZE);
    }

    public static BinaryLogChunk create() {
        return new BinaryLogChunk(createBuffer());
    }

    public static BinaryLogChunk create(IChunkAttachmentListener listener) {
        // The monitored variant reports each attachment's size to the listener, so an owner can
        // track pending attachment bytes per chunk.
        return new BinaryLogMonitoredChunk(createBuffer(), listener);
    }

    protected BinaryLogChunk(ByteArrayOutputStream buffer) {
        super(buffer, new SynchronousPendingLogHandles());
        this.buffer = buffer;
    }
    
    private SynchronousPendingLogHandles getDelayedHandles() {
        // The cast holds because the only constructor passes a SynchronousPendingLogHandles to the
        // superclass.
        return (SynchronousPendingLogHandles)delayedHandles;
    }
    
    private BinaryStatsChunkOutput getOrCreateStats() {
        // The stats writer is created on first use only. Chunks without stats keep stats null,
        // which writeHeader, getSize and processResponse test. The uses table is cast and shared
        // with the log writer.
        if (stats == null) {
            stats =
                    new BinaryStatsChunkOutput(
                            createBuffer(),
                            new SynchronousPendingStatsHandles(),
                            (DelayedLogUsesTable)uses);
        }
        return stats;
    }

    @Override
    public void registerStatsOwner(String owner, PaceTimeReference timeRef, boolean strict) {
        BinaryStatsChunkOutput s = getOrCreateStats();
        // The owner is set before each call because one stats writer serves every owner in this
        // chunk.
        s.setOwner(owner);
        s.registerTimeReference(timeRef, strict);
    }

    @Override
    public void writeStats(String owner, Consumer<IRawStatsOutput<StatValue>> source) {
        BinaryStatsChunkOutput s = getOrCreateStats();
        s.setOwner(owner);
        source.accept(s);
    }

    @Override
    public int getSize() {
        // Sums log and stats buffer bytes; attachment contents are not included. Example: 3000 log
        // bytes and 200 stats bytes give 3200.
        int ret = buffer.size();
        if (stats != null) {
            ret += stats.getBuffer().size();
        }
        return ret;
    }

    public IChunkWriter createChunkWriter(OutputStream os) {
        // The attachment writer writes to the same stream and receives the attachment handle
        // indices, so the attachments sent after the header map to handles in this chunk.
        return new BinaryChunkWriter(os, new BinaryAttachmentWriter(os, getAttachmentHandleIndices()));
    }

    interface IChunkAttachmentListener {
        void chunkAttachmentAdded(long size, BinaryLogChunk source);
    }

    @RequiredArgsConstructor
    private class BinaryChunkWriter implements IChunkWriter {

        private final OutputStream os;
        
        private final BinaryAttachmentWriter attachmentWriter;

        private int writeLog() throws IOException {
            // The preamble is built in its own buffer so its byte count is known for the returned
            // size.
            final ByteArrayOutputStream preambule = new ByteArrayOutputStream();
            writePreamble(preambule);
            preambule.writeTo(os);
            // writeEnd runs after the preamble is taken and before buffer is copied, so the copied
            // body and the returned count include anything it appends. Example: a 12 byte preamble
            // and a 500 byte buffer return 512.
            writeEnd();
            buffer.writeTo(os);    // size: buffer.size bytes
            return preambule.size() + buffer.size();
        }
        
        private int writeStats(BinaryStatsChunkOutput stats) throws IOException {
            final ByteArrayOutputStream preambule = new ByteArrayOutputStream();
            stats.writePreamble(preambule);
            preambule.writeTo(os);
            stats.writeEnd();
            ByteArrayOutputStream statsBuffer = stats.getBuffer();
            statsBuffer.writeTo(os);   // size: buffer.size bytes
            return preambule.size() + statsBuffer.size();
        }

        @Override
        public int writeHeader(IAttachmentQueue attachmentQueue) throws IOException {
            // write the start of log header
            int size = 0;
            size += writeLog();
            // When no stats were ever written, a single byte 254 is written in their place; it is
            // not added to the returned size.
            if (stats != null) {
                // write stats
                size += writeStats(stats);
            }
            else {
                // write no stats
                os.write(254);
            }
            // Attachments are queued only after both header sections are written, for later
            // streaming through writeStartAttachment and writeAttachmentPiece.
            attachmentQueue.addAttachments(getBufferAttachments());
            return size;
        }

        @Override
        public void writeStartAttachment(IAttachment attachment) throws IOException {
            // Only BufferAttachment instances are accepted; any other IAttachment fails the cast.
            attachmentWriter.writeStartAttachment(((BufferAttachment)attachment).getHandle());
        }

        @Override
        public int writeAttachmentPiece(InputStream is) throws IOException {
            return attachmentWriter.writeAttachmentPiece(is);
        }

        @Override
        public void complete() throws IOException {
            attachmentWriter.writeEnd();
        }

    }
    
    public void processResponse(InputStream is) throws IOException {
        // The stats reply is read first from the same stream, and only when a stats section
        // existed; the log reply is read after it.
        if (stats != null) {
            BinaryStatsResponseProcessor statsResponseProcessor =
                    new BinaryStatsResponseProcessor(
                            is,
                            ((SynchronousPendingStatsHandles)stats.getDelayedHandles())
                                    .toInbound());
            statsResponseProcessor.process();
        }
        BinaryLogResponseProcessor responseProcessor =
                new BinaryLogResponseProcessor(is, getDelayedHandles().toInbound());
        responseProcessor.process();
    }

    @Override
    public void checkSanity() {
        // nothing to do in this chunk implementation
    }

}
