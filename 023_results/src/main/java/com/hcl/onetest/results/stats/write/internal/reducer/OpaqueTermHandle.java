/*
 * Wraps a term handle from the destination so it can be used where buffered wrapper handles are
 * expected.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class OpaqueTermHandle implements IWrapperHandle<ITermHandle>, ITermHandle {
    @Getter
    private final ITermHandle destinationHandle;
}
