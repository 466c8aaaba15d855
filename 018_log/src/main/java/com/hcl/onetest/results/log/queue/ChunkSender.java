package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.http.factory.SendConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * This class is responsible for generating N chunks of data from the queue.
 */
public class ChunkSender implements IChunkSender {

    /**
     * Structure containing the chunk pending data (queued attachments)
     */
    private final AttachmentQueue attachments;
    /**
     * Max size of the chunk that we are generating
     */
    private final int maxChunkSize;
    /**
     * Max time interval in which generating this chunk.
     */
    private final int maxSendTime;

    /**
     * Indicator: the attachment by now being dumped into the chunk
     */
    private @Nullable PendingAttachment currentAttachment;

    /**
     *
     * @param attachments The structure containing pending attachments
     * @param configuration The sender configuration we are using
     */
    public ChunkSender(AttachmentQueue attachments, SendConfiguration configuration) {
        this.attachments = attachments;

        // With sending OFF there are no limits, so one chunk drains the whole queue.
        if (configuration == SendConfiguration.OFF) {
            // Limits that are never reached: a chunk keeps going until the queue is empty.
            maxChunkSize = Integer.MAX_VALUE;
            maxSendTime = Integer.MAX_VALUE;
        } else {
            maxChunkSize = configuration.getMaxChunkSize();
            // The int cast truncates durations above about 24.8 days of milliseconds.
            maxSendTime = (int) configuration.getMaxSendTime().toMillis();
        }
    }

    @Override
    public boolean sendChunk(IChunkWriter writer) throws IOException {
        long startTime = System.currentTimeMillis();
        // The header bytes count toward maxChunkSize, so a header that fills the chunk leaves no
        // room for data.
        int bytesWritten = writer.writeHeader(attachments);
        boolean hasMore = true;

        // The limit is checked before each piece, so a chunk can overshoot maxChunkSize by up to
        // one piece.
        while (bytesWritten < maxChunkSize) {
            if (System.currentTimeMillis() - startTime >= maxSendTime) {
                break; // Timed out. Don't generate any more pieces.
            }

            int justWritten = writePiece(writer);
            // hasMore turns false only when the queue is found empty; a stop on size or time
            // reports more data even if nothing is left.
            if (justWritten == NO_MORE_ATTACHMENTS) {
                hasMore = false;
                break;
            }
            bytesWritten += justWritten;
        }

        // Called on every path out of the loop, including timeout and an empty queue.
        writer.complete();
        return hasMore;
    }

    private static final int NO_MORE_ATTACHMENTS = -1;

    /**
     * Writes a piece of data from the attachment that we are currently sending.
     * This method returns the number of bytes written from the attachment,
     * or NO_MORE_ATTACHMENTS when the queue is empty.
     */
    private int writePiece(IChunkWriter writer) throws IOException {
        // currentAttachment persists across calls, so one attachment can span several chunks.
        if (currentAttachment == null) {
            IAttachment attachment = attachments.poll();
            if (attachment == null) {
                return NO_MORE_ATTACHMENTS;
            }

            currentAttachment = new PendingAttachment(attachment);
        }

        // A zero or negative result means the attachment is finished; its magnitude counts as
        // bytes written.
        int bytesWritten = currentAttachment.writePieceUsing(writer);
        if (bytesWritten <= 0) {
            currentAttachment = null;

            // The attachment has no more data. The count is negated so it is never taken for NO_MORE_ATTACHMENTS.
            return -bytesWritten;
        }
        return bytesWritten;
    }

    private static class PendingAttachment {
        private final IAttachment attachment;
        private final InputStream data;
        private IChunkWriter lastWriter;

        public PendingAttachment(IAttachment attachment) {
            this.attachment = attachment;
            data = attachment.getInputStream();
        }

        public int writePieceUsing(IChunkWriter writer) throws IOException {
            // A new writer means a new chunk, so the start marker is written again before the
            // remaining data continues there.
            if (writer != lastWriter) {
                lastWriter = writer;
                writer.writeStartAttachment(attachment);
            }

            int written = writer.writeAttachmentPiece(data);
            if (written <= 0) {
                // Disposed as soon as its stream is exhausted, before the sender drops its
                // reference.
                attachment.dispose();
            }
            return written;
        }
    }
}
