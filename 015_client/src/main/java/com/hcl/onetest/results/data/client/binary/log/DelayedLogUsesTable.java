/*
 * A uses table whose declarations are emitted later, as a preamble through a handle writer.
 */
package com.hcl.onetest.results.data.client.binary.log;

public interface DelayedLogUsesTable extends LogUsesTable {
    void writePreamble(final ILogHandleWriter handleWriter);
}
