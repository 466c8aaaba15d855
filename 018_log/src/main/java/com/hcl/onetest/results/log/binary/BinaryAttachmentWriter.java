package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.AttachmentHandle;
import com.hcl.onetest.results.log.util.IOUtil;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes the stream of attachments at the end of the binary request.
 */
public class BinaryAttachmentWriter {

  protected final BinaryFlexOutputStream out;
  private final Map<AttachmentHandle, Integer> attachmentHandleIndices;
  private boolean inAttachment = false;

  public BinaryAttachmentWriter(OutputStream os, Map<AttachmentHandle, Integer> attachmentHandleIndices) {
    this.out = new BinaryFlexOutputStream(os);
    this.attachmentHandleIndices = attachmentHandleIndices;
  }

  private void writeStopAttachment() throws IOException {
    if (this.inAttachment) {
      // A zero-size part header closes an attachment left open after a full final piece, so the
      // reader sees where it ends.
      this.out.writeFlexInt(0); // attachment-part header with size 0
      this.inAttachment = false;
    }
  }

  /**
   * Writes the start of a new attachment.
   */
  public void writeStartAttachment(AttachmentHandle attachment) throws IOException {
    // Closes any attachment still open before starting the next one, since pieces carry no
    // attachment id.
    writeStopAttachment();

    // Attachments added by this request are referenced by their position in the shared index map;
    // others need their anchor id and index.
    Integer localIndex = this.attachmentHandleIndices.get(attachment);

    if (localIndex != null) {
      this.out.writeByte(49); // attachment declared in this request
      this.out.writeFlexInt(localIndex);
    }
    else {
      this.out.writeByte(50); // attachment-ref
      writeStartExternalAttachment(attachment);
    }
    this.inAttachment = true;
  }

  /** Writes the start of an attachment defined on a previous request */
  private void writeStartExternalAttachment(AttachmentHandle attachment) throws IOException {
    this.out.writeFlexString(attachment.getAnchor().getId());
    this.out.writeFlexSignedInt(attachment.getAttachmentIndex());
  }

  /**
   * Writes a piece of the current attachment.
   *
   * @return If the piece fills a whole chunk (65536 bytes), the number of bytes written;
   *         more pieces may follow.
   *
   *         Otherwise, the negative of the number of bytes written.
   *         It indicates that this is the last piece of the attachment,
   *         no more piece calls should be made on this attachment.
   */
  public int writeAttachmentPiece(InputStream data) throws IOException {
    // We're re-chunking the chunk.

    byte[] buf = new byte[65536];
    // Pieces are read into a fixed 65536-byte chunk; a short read means the data is exhausted.
    int length = IOUtil.readFully(buf, data);
    boolean full = length == 65536;

    // Header 1 marks a full chunk; otherwise length + 2, so 0 stays free for the close marker and
    // 1 for full chunks. For example, 100 bytes gives header 102 and an empty piece gives 2.
    this.out.writeFlexInt(full ? 1 : (length + 2)); // attachment-part
    if (length > 0) {
      this.out.write(buf, 0, length);
    }

    // A short piece ends the attachment itself, so no zero-size close is needed afterwards.
    if (!full) {
      this.inAttachment = false;
      return -length;
    } else {
      return length;
    }
  }

  /**
   * Writes the end of the stream of attachments.
   */
  public void writeEnd() throws IOException {
    // The final attachment must be closed before the end marker, or it would still read as open.
    writeStopAttachment();
    this.out.writeByte(-1); // end
  }

  /**
   * Shares the request writer's stream and index map, so indices assigned while writing properties
   * match here.
   */
  BinaryAttachmentWriter(BinaryFlexOutputStream out, Map<AttachmentHandle, Integer> attachmentHandleIndices) {
    this.out = out;
    this.attachmentHandleIndices = attachmentHandleIndices;
  }

}
