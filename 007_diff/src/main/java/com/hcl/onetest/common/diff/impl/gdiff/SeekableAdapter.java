/*
 * Adapts a RandomAccessInput to the SeekableSource interface that the com.nothome.delta classes
 * read from, forwarding seek and close directly.
 */
package com.hcl.onetest.common.diff.impl.gdiff;

import com.hcl.onetest.common.diff.RandomAccessInput;
import com.nothome.delta.SeekableSource;

import java.io.IOException;
import java.nio.ByteBuffer;

final class SeekableAdapter implements SeekableSource {

    private final RandomAccessInput rai;

    public SeekableAdapter(RandomAccessInput input) {

        this.rai = input;
    }

    @Override
    public int read(ByteBuffer bb) throws IOException {

        if (bb.remaining() < 1) {
            return -1;
        }

        // Array-backed buffers are filled in place at their current position, and the position is
        // then advanced by the count read, because the input writes to the array rather than
        // through the buffer.
        if (bb.hasArray()) {
            int n = rai.read(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());
            if (n > 0) {
                bb.position(bb.position() + n);
            }
            return n;
        }

        byte[] b = new byte[bb.remaining()];
        rai.read(b, 0, b.length);

        bb.put(b);

        return b.length;
    }

    @Override
    public void seek(long pos) throws IOException {

        rai.seek(pos);
    }

    @Override
    public void close() throws IOException {

        rai.close();
    }
}
