/*
 * Makes a request writer that uses a BufferedUsesTable instead of inline handle writing, and
 * writes that table's preamble through a HandleWriter onto a separate stream.
 */
package com.hcl.onetest.results.log.binary;

import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.OutputStream;

public class BinaryLogChunkRequestWriter extends BinaryLogRequestWriter {

  public BinaryLogChunkRequestWriter(OutputStream os, OutboundLogHandles delayedHandles) {
    super(os, delayedHandles, new BufferedUsesTable());
  }

  public void writePreambule(OutputStream os) {
    ((DelayedUsesTable) this.uses).writePreambule(new HandleWriter(new BinaryFlexOutputStream(os)));
  }

}
