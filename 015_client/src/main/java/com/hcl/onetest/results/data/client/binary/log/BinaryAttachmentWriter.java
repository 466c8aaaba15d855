/*
 * Writes attachment content to a binary stream as start markers followed by length-prefixed
 * pieces. writeStartAttachment opens an attachment, either by the local index found in the shared
 * map (marker '1') or by anchor id and attachment index (marker '2'). writeAttachmentPiece then
 * streams chunks of up to 65,536 bytes, and writeEnd closes the stream. The inAttachment flag
 * tracks an implicitly open attachment, so a zero stop marker is written only when the previous
 * attachment was not already ended by a short piece.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.data.client.buffer.AttachmentHandle;
import com.hcl.onetest.results.log.util.IOUtil;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class BinaryAttachmentWriter {

    protected final BinaryFlexOutputStream out;

    private final Map<AttachmentHandle, Integer> attachmentHandleIndices;

    // This is an implicit open attachment
    private boolean inAttachment = false;

    public BinaryAttachmentWriter(final OutputStream os,
                                  final Map<AttachmentHandle, Integer> attachmentHandleIndices) {
        this.out = new BinaryFlexOutputStream(os);
        this.attachmentHandleIndices = attachmentHandleIndices;
    }

    private void writeStopAttachment() throws IOException {
        if (inAttachment) {
            out.writeFlexInt(0);
            inAttachment = false;
        }
    }

    public void writeStartAttachment(final AttachmentHandle attachment) throws IOException {
        writeStopAttachment();

        final Integer index = attachmentHandleIndices.get(attachment);
        if (index != null) {
            out.writeByte('1');
            out.writeFlexInt(index);
        } else {
            out.writeByte('2');
            writeStartExternalAttachment(attachment);
        }
        inAttachment = true;
    }


    private void writeStartExternalAttachment(final AttachmentHandle attachment) throws IOException {
        out.writeFlexString(attachment.getAnchor().getId());
        out.writeFlexSignedInt(attachment.getAttachmentIndex());
    }

    public int writeAttachmentPiece(final InputStream data) throws IOException {
        final byte[] buf = new byte[65_536];
        final int length = IOUtil.readFully(buf, data);

        final boolean full = length == 65_536;
        // A value of 1 means a full buffer follows and more pieces may come; otherwise it is
        // length + 2, so a 10-byte final piece writes 12 and an empty one writes 2, leaving 0 for
        // the stop marker.
        out.writeFlexInt(full ? 1 : length + 2);
        if (length > 0) {
            out.write(buf, 0, length);
        }

        if (!full) {
            inAttachment = false;
            // A non-positive result marks the final piece; empty data returns 0.
            return -length;
        } else {
            return length;
        }
    }

    public void writeEnd() throws IOException {
        writeStopAttachment();
        // The single 0xFF byte closes the whole attachment stream.
        out.writeByte('\377');
    }
}
