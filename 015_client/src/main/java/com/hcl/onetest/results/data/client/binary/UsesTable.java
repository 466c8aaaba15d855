package com.hcl.onetest.results.data.client.binary;

import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface UsesTable {

    void writeHandleIndex(int index, BinaryFlexOutputStream out) throws IOException;

    interface Uses<H> {
        int getOrAssignIndex(H handle);

        void declare(H handle);
    }

    abstract class AbstractInlineUses<H> implements Uses<H> {
        private final Map<H, Integer> handles = new HashMap<>();

        private int nextIndex = 0;

        @Override
        public int getOrAssignIndex(final H handle) {
            // The first request for a handle declares it to the file format before its index is
            // taken, so indices follow declaration order.
            return handles.computeIfAbsent(handle, h -> {
                declareUse(h);
                return nextIndex++;
            });
        }

        /**
         * Request that the given handle is tracked by the underlying file format.
         */
        protected abstract void declareUse(final H handle);

        @Override
        public void declare(final H handle) {
            // Explicitly declared handles share the same counter as used handles, so both kinds
            // get distinct, increasing indices from 0.
            final int elemIndex = nextIndex++;
            handles.put(handle, elemIndex);
        }
    }

    abstract class AbstractBufferedUses<H> implements Uses<H> {
        private final Map<H, Integer> handles = new HashMap<>();

        protected final List<H> external = new ArrayList<>();
        private int nextLocalIndex = 0;

        public int get(final H handle) {
            // Throws NullPointerException on unboxing if the handle was never declared or
            // assigned.
            return handles.get(handle);
        }

        /**
         * Require a local index for the given handle. A negative number indicates that the handle is an external reference.
         */
        @Override
        public int getOrAssignIndex(final H handle) {
            // An unknown handle becomes an external reference: the first gets -1, the second -2,
            // and so on, so -index - 1 is its position in external.
            return handles.computeIfAbsent(handle, h -> {
                addExternal(h);
                return -(external.size());
            });
        }

        protected void addExternal(final H handle) {
            external.add(handle);
        }

        /**
         * Mark the file as defining its own table for the given handle.
         */
        @Override
        public void declare(final H handle) {
            // Local indices count up from 0 separately from the negative external indices, so the
            // two ranges never overlap.
            final int elemIndex = nextLocalIndex++;
            handles.put(handle, elemIndex);
        }
    }
}
