package com.hcl.onetest.common.diff.impl;

import java.io.ByteArrayOutputStream;

/**
 * Provides a reference to the backing array.  Safe usage requires care.
 */
public class NoCopyByteArrayOutputStream extends ByteArrayOutputStream {

    public NoCopyByteArrayOutputStream(int size) {

        super(size);
    }

    /**
     * The returned array can be longer than size(); only the first size() bytes are data. Later
     * writes may overwrite it or replace it with a new array.
     */
    public byte[] backingArray() {
        // Used internal to this module, trusted to not modify the buffer.
        // Used to avoid copying it (as ByteArrayOutputStream internally does if you just call toByteArray()).
        return buf;
    }

}
