/*
 * Builds one outgoing chunk by draining attachments from an AttachmentQueue through an
 * IChunkWriter. It stops when the chunk reaches the byte limit, when the time limit passes, or
 * when the queue is empty. An attachment cut off by a limit stays in currentAttachment with its
 * stream open, and the next chunk continues it. Its start marker is written again only if a
 * different writer object is passed. SendConfiguration.OFF sets both limits to Integer.MAX_VALUE,
 * so in practice a chunk then ends only when the queue runs dry.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.data.client.http.factory.SendConfiguration;
import com.hcl.onetest.results.log.attachment.IAttachment;

import java.io.IOException;
import java.io.InputStream;

import org.checkerframework.checker.nullness.qual.Nullable;

public class ChunkSender implements IChunkSender {
	
	private final AttachmentQueue attachments;
	
	private final int maxChunkSize;
	private final int maxSendTime;
	
	/**
	 * Attachment partly written by an earlier call; it is cleared once its data is exhausted.
	 */
	private @Nullable PendingAttachment currentAttachment;
	
	private final static int NO_MORE_ATTACHMENTS = -1;
	
	public ChunkSender(AttachmentQueue attachments, SendConfiguration configuration) {
		this.attachments = attachments;
		if (configuration == SendConfiguration.OFF) {
			maxChunkSize = Integer.MAX_VALUE;
			maxSendTime = Integer.MAX_VALUE;
		} else {
			maxChunkSize = configuration.getMaxChunkSize();
			maxSendTime = (int) configuration.getMaxSendTime().toMillis();
		}
	}
	
	@Override
	public boolean sendChunk(IChunkWriter writer) throws IOException {
		boolean hasMore = true;
		
		long startTime = System.currentTimeMillis();
		
		int bytesWritten = writer.writeHeader(attachments);
		// Limits are checked before each piece, so a chunk can overshoot by one piece: with a
		// 1000-byte limit and 900 bytes written, a 500-byte piece makes 1400.
		while (bytesWritten < maxChunkSize && System.currentTimeMillis() - startTime < maxSendTime) {
			int justWritten = writePiece(writer);
			// Only an empty queue produces -1, since an exhausted attachment returns a
			// non-negative count; false tells the caller that nothing was left to send.
			if (justWritten == -1) {
				hasMore = false;
				break;
			} else
				bytesWritten += justWritten;
		}
		
		// Reached after either loop exit, but skipped if a write throws.
		writer.complete();
		
		return hasMore;
	}
	
	private int writePiece(IChunkWriter writer) throws IOException {
		// Initialize the attachment, if there is none ready
		if (currentAttachment == null) {
			IAttachment attachment = attachments.poll();
			if (attachment == null)
				return NO_MORE_ATTACHMENTS;
			
			currentAttachment = new PendingAttachment(attachment);
		}
		
		int bytesWritten = currentAttachment.writePieceUsing(writer);
		// A zero or negative writer result ends this attachment: a result of -12 adds 12 to the
		// chunk count, and the null makes the next call poll a fresh attachment.
		if (bytesWritten <= 0) {
			currentAttachment = null;
			return -bytesWritten;
		} else
			return bytesWritten;
	}
	
	private static class PendingAttachment {
		
		private final IAttachment attachment;
		private final InputStream data;
		
		private IChunkWriter lastWriter;
		
		public PendingAttachment(IAttachment attachment) {
			this.attachment = attachment;
			this.data = attachment.openInputStream();
		}
		
		public int writePieceUsing(IChunkWriter writer) throws IOException {
			// The start marker is written once per writer object, so a resumed attachment gets a
			// new marker only under a different writer.
			if (writer != lastWriter) {
				lastWriter = writer;
				writer.writeStartAttachment(attachment);
			}
			
			int written = writer.writeAttachmentPiece(data);
			// Stream close and dispose happen only when the writer reports the end; an exception
			// thrown before that leaves both undone.
			if (written <= 0) {
				data.close();
				attachment.dispose();
			}
			return written;
		}
	}
	
}
