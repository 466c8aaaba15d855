/*
 * Gives the real destination handle once the buffered item has been written.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

public interface IWrapperHandle<H> {
    H getDestinationHandle();
}
