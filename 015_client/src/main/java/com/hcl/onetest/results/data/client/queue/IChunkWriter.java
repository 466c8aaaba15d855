/*
 * Output side of one chunk: ChunkSender calls writeHeader first, then start and piece calls per
 * attachment, then complete.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.log.attachment.IAttachment;

import java.io.IOException;
import java.io.InputStream;

public interface IChunkWriter {
	
	int writeHeader(IAttachmentQueue attQueue) throws IOException;
	
	void writeStartAttachment(IAttachment att) throws IOException;
	
	int writeAttachmentPiece(InputStream data) throws IOException;
	
	void complete() throws IOException;
	
}
