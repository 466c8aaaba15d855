/*
 * Carries an element in transit between a private handle and accept(); its token, taken from the
 * element, is the key under which MemoryDistributedLog stores it.
 */
package com.hcl.onetest.results.log.memory.distributed;

import com.hcl.onetest.results.log.memory.MemoryElement;
import com.hcl.onetest.results.log.write.ITransferableElement;

public class MemoryTransferableElement implements ITransferableElement {
  private final MemoryElement transfered;

  public String getToken() {
    return this.transfered.getTransferToken();
  }

  public MemoryTransferableElement(MemoryElement transfered) {
    this.transfered = transfered;
  }

  public MemoryElement getTransfered() {
    return this.transfered;
  }
}
