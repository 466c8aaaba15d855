/*
 * Applies GDIFF patches to random-access input using the com.nothome.delta GDiffPatcher, with a
 * pre-pass that bounds the output size. apply first runs validate, which walks every command to
 * sum the bytes the patch would write and rejects the patch past outputLimit. applyUnsafe then
 * checks the magic bytes again and streams the patch through the patcher, with the input wrapped
 * as a SeekableAdapter. Each step reopens the patch via getInputStream, so a Patch must give a
 * stream from its start on every call. The shared instance uses DEFAULT_OUTPUT_LIMIT.
 */
package com.hcl.onetest.common.diff.impl.gdiff;

import com.hcl.onetest.common.diff.BadPatchException;
import com.hcl.onetest.common.diff.DangerousPatchException;
import com.hcl.onetest.common.diff.PatchApplier;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.UnsupportedPatchTypeException;
import com.hcl.onetest.common.diff.model.Patch;
import com.nothome.delta.GDiffPatcher;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Patches input using a https://en.wikipedia.org/wiki/Gdiff.
 */
public class GDiffPatchApplier implements PatchApplier {

    /**
     * Maximum allowed size (in bytes) of output that can be produced by a patch to be applied using this applier.
     */
    public static final int DEFAULT_OUTPUT_LIMIT = 100 * 1024 * 1024; // 100 MB

    private static final Logger LOGGER = LoggerFactory.getLogger(GDiffPatchApplier.class);
    private static final GDiffPatchApplier SINGLETON = new GDiffPatchApplier(DEFAULT_OUTPUT_LIMIT);

    /**
     * @see <a href="https://en.wikipedia.org/wiki/Gdiff">https://en.wikipedia.org/wiki/Gdiff</a>
     */
    private static final int[] MAGIC_BYTES = new int[] { 209, 255, 209, 255, 4 };

    /**
     * Maximum allowed output otherwise will throw.
     */
    private final int outputLimit;

    /**
     * @param outputLimit The maximum output, in bytes, that is allowed to be produced by any given patch.
     */
    public GDiffPatchApplier(@Min(1) int outputLimit) {

        // Checked explicitly because the @Min annotation is only metadata unless a validator runs.
        if (outputLimit < 1) {
            throw new IllegalArgumentException("output limit must be >= 1 byte");
        }
        this.outputLimit = outputLimit;
    }

    public static final GDiffPatchApplier instance() {

        return SINGLETON;
    }

    @Override
    public boolean canApply(@NotNull Patch patch) {

        try (DataInputStream dis = new DataInputStream(patch.getInputStream())) {

            // Bytes are compared one by one and the loop stops at the first mismatch; a patch
            // shorter than the signature ends in an EOFException, which the catch below handles.
            for (int expected : MAGIC_BYTES) {
                if (dis.readUnsignedByte() != expected) {
                    return false;
                }
            }

            return true;

        } catch (IOException e) {
            LOGGER.error("cannot read signature from patch, name={}, contentType={}",
                    patch.name().orElse("<none>"),
                    patch.contentType(),
                    e);
            return true; // optimistic, but who knows?
        }
    }

    @Override
    public void applyUnsafe(Patch patch, RandomAccessInput input, OutputStream output)
            throws IOException, UnsupportedPatchTypeException {

        Objects.requireNonNull(patch, "cannot apply null patch");

        // canApply opens and closes its own stream, so the patch is opened again below for the
        // actual patching.
        if (!canApply(patch)) {
            throw new UnsupportedPatchTypeException("Cannot apply patches of unsupported type: " + patch.contentType());
        }

        Objects.requireNonNull(input, "cannot apply patch to null input");
        Objects.requireNonNull(output, "cannot write applied patch to null output");

        // The patcher reads the input through seek and read calls, so a closed input is rejected
        // before any output is written.
        if (input.isClosed()) {
            throw new IllegalArgumentException("Cannot apply patch to closed input");
        }

        GDiffPatcher patcher = new GDiffPatcher();

        try (InputStream pis = IOUtils.buffer(patch.getInputStream())) {
            patcher.patch(new SeekableAdapter(input), pis, output);
        }
    }

    @Override
    public void apply(Patch patch, RandomAccessInput input, OutputStream output) throws IOException, BadPatchException {

        // Validation runs first so an oversized or malformed patch fails before any bytes reach
        // output.
        validate(patch);
        applyUnsafe(patch, input, output);
    }

    public void validate(Patch patch) throws BadPatchException, IOException {

        // command keeps the last byte read so the end-of-stream error can report where parsing
        // stopped.
        int command = -1;
        long outputSize = 0;

        try (DataInputStream dis = new DataInputStream(IOUtils.buffer(patch.getInputStream()))) {

            for (int i = 0; i < MAGIC_BYTES.length; ++i) {
                int b = MAGIC_BYTES[i];
                int actual = dis.readUnsignedByte();
                if (actual != b) {
                    throw new UnsupportedPatchTypeException(String.format(
                            "Patch did not start with GDIFF magic bytes.  Expected %s, but byte at pos %d was %s",
                            Arrays.toString(MAGIC_BYTES),
                            i,
                            Integer.toHexString(actual)));
                }
            }

            // Each pass reads one command byte and consumes its operands; command 0 ends the patch
            // and the loop.
            command = dis.readUnsignedByte();
            while (command != 0) { // EOF

                // ints that can be output by DiffWriter.write()
                if (command <= 248) {
                    // Commands 1 to 246 carry that many literal bytes, which are skipped and
                    // counted; for example, command 5 skips 5 bytes and adds 5.
                    if (command <= 246) {
                        // IOUtils.skip returns the bytes actually skipped, so a truncated body
                        // adds fewer and the next command read throws EOFException.
                        outputSize += IOUtils.skip(dis, command);
                    } else if (command == 247) {
                        // blindly sum
                        outputSize += IOUtils.skip(dis, dis.readUnsignedShort());
                    } else if (command == 248) {
                        outputSize += IOUtils.skip(dis, readLength(dis));
                    }
                } else {
                    // byte is signed in Java
                    if (command > 255) {
                        throw new IllegalArgumentException(
                                "DataInputStream produced value > 255 for an unsigned byte."
                                        + "  Something is deeply broken elsewhere in the stack.");
                    } else if (command == 249) {
                        // Commands 249 to 255 copy from the source: the offset field (2, 4 or 8
                        // bytes) is read and discarded, and only the length field (1, 2 or 4
                        // bytes) adds to the size; for example, 250 with length 0x0100 adds 256.
                        dis.readUnsignedShort();
                        outputSize += dis.readUnsignedByte();
                    } else if (command == 250) {
                        dis.readUnsignedShort();
                        outputSize += dis.readUnsignedShort();
                    } else if (command == 251) {
                        dis.readUnsignedShort();
                        outputSize += readLength(dis);
                    } else if (command == 252) {
                        dis.readInt();
                        outputSize += dis.readUnsignedByte();
                    } else if (command == 253) {
                        dis.readInt();
                        outputSize += dis.readUnsignedShort();
                    } else if (command == 254) {
                        dis.readInt();
                        outputSize += readLength(dis);
                    } else if (command == 255) {
                        dis.readLong();
                        outputSize += readLength(dis);
                    }
                }

                command = dis.readUnsignedByte();
            }

            // hit EOF, so we can check the size
            if (outputSize > outputLimit) {
                throw new DangerousPatchException(String.format(
                        "Patch would produce output of at least %d bytes, applier output limit was %d bytes",
                        outputSize,
                        outputLimit));
            }

        } catch (EOFException e) {
            // Any read past the end of the patch lands here, whether it hits the signature, a
            // command, an operand, or the command after a short skip.
            throw new BadPatchException(
                    "GDIFF patch ended without an EOF command.  Last unsigned byte/command was "
                            + Integer.toHexString(command) + ". The patch is malformed.  "
                            + "Please report this, along with a copy of the patch, to the commons-diff maintainer(s).",
                    e);
        }
    }

    private static int readLength(DataInputStream dis) throws IOException, BadPatchException {

        int length = dis.readInt();
        // Lengths are read as signed 32-bit ints, so values with the top bit set come out negative
        // and are rejected here rather than shrinking the sum.
        if (length < 0) {
            throw new DangerousPatchException(String.format(
                    "Patch declares a negative length of %d bytes",
                    length));
        }
        return length;
    }
}
