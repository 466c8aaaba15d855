package com.hcl.onetest.results.log.attachment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a content segment after segment.
 */
public interface ISequentialContentBuilder {

    /** Discards everything. */
    ISequentialContentBuilder VOID = new ISequentialContentBuilder() {
        @Override
        public OutputStream startSegment() {
            return OutputStream.nullOutputStream();
        }

        @Override
        public void addSegment(InputStream inputStream) {
            // Discarded
        }

        @Override
        public void addSegment(InputStream inputStream, long length) {
            // Discarded
        }

        @Override
        public void addSegment(byte[] data) {
            // Discarded
        }

        @Override
        public void addSegment(byte[] data, int offset, int length) {
            // Discarded
        }

        @Override
        public IAttachment complete() {
            return Attachments.EMPTY;
        }

        @Override
        public void cancel() {
            // Nothing to cancel
        }
    };

    /**
     * @return a stream receiving the next segment; it must be closed before any other segment starts
     */
    OutputStream startSegment() throws IOException;

    void addSegment(InputStream inputStream) throws IOException;

    void addSegment(InputStream inputStream, long length) throws IOException;

    void addSegment(byte[] data) throws IOException;

    void addSegment(byte[] data, int offset, int length) throws IOException;

    /**
     * @return the complete content
     */
    IAttachment complete() throws IOException;

    /**
     * Discard the content.
     */
    void cancel();
}
