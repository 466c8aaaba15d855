/*
 * Base for handles that hold a MemoryElement; subclasses guard unwrap() and end() with their own
 * state checks.
 */
package com.hcl.onetest.results.log.memory.distributed;

import com.hcl.onetest.results.log.memory.MemoryElement;

public abstract class MemoryElementWrapper {
  protected final MemoryElement element;

  MemoryElement unwrap() {
    return this.element;
  }

  abstract void end();

  public MemoryElementWrapper(MemoryElement element) {
    this.element = element;
  }
}
