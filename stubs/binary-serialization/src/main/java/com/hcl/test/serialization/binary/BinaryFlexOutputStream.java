/*
 * Stand-in for the product's binary serialization library (BinaryFlexOutputStream), which is not
 * to be had. Written from its callers in 015_client; BinaryFlexInputStream reads back everything
 * written here.
 */
package com.hcl.test.serialization.binary;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes values in a compact "flex" encoding on top of another stream. Nothing is buffered here,
 * so several instances may write to the same stream one after the other.
 * <ul>
 * <li>flex int/long: unsigned, 7 bits per byte, least significant group first, the high bit of a
 * byte set when more bytes follow;</li>
 * <li>signed flex int/long: zigzag mapped (0, -1, 1, -2 ... become 0, 1, 2, 3 ...) then as
 * unsigned;</li>
 * <li>signed flex float/double: the bits of the IEEE value reversed, so that the mostly zero low
 * mantissa bits become high bits, then as unsigned;</li>
 * <li>flex double: the same for a value that is never negative, without its sign bit;</li>
 * <li>flex string: 0 for null, else the UTF-8 length plus one as a flex int, then the bytes;</li>
 * <li>boolean: one byte, 0 or 1.</li>
 * </ul>
 */
public class BinaryFlexOutputStream extends OutputStream {

    private final OutputStream out;

    public BinaryFlexOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    /** Writes the low 8 bits of the value. */
    public void writeByte(int value) throws IOException {
        out.write(value & 0xFF);
    }

    public void writeBoolean(boolean value) throws IOException {
        out.write(value ? 1 : 0);
    }

    /** The value is taken as unsigned 32 bits. */
    public void writeFlexInt(int value) throws IOException {
        writeFlexLong(Integer.toUnsignedLong(value));
    }

    /** The value is taken as unsigned 64 bits. */
    public void writeFlexLong(long value) throws IOException {
        long v = value;
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public void writeFlexSignedInt(int value) throws IOException {
        writeFlexInt((value << 1) ^ (value >> 31));
    }

    public void writeFlexSignedLong(long value) throws IOException {
        writeFlexLong((value << 1) ^ (value >> 63));
    }

    public void writeFlexSignedFloat(float value) throws IOException {
        writeFlexInt(Integer.reverse(Float.floatToIntBits(value)));
    }

    public void writeFlexSignedDouble(double value) throws IOException {
        writeFlexLong(Long.reverse(Double.doubleToLongBits(value)));
    }

    /**
     * Writes a value that is not negative (a difference, a sum of squares); the sign bit is not
     * written.
     *
     * @throws IllegalArgumentException if the value is negative
     */
    public void writeFlexDouble(double value) throws IOException {
        final long bits = Double.doubleToLongBits(value);
        if (bits < 0 && value != 0.0) {
            throw new IllegalArgumentException("Negative value " + value);
        }
        writeFlexLong(Long.reverse(bits << 1));
    }

    public void writeFlexString(String value) throws IOException {
        if (value == null) {
            writeFlexInt(0);
            return;
        }
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeFlexInt(bytes.length + 1);
        out.write(bytes);
    }
}
