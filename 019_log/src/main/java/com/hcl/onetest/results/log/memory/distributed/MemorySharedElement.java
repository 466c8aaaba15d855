/*
 * Handle for an element shared by id; it can be unwrapped until end() moves it from AVAILABLE to
 * ENDED, after which unwrap and a second end throw IllegalStateException.
 */
package com.hcl.onetest.results.log.memory.distributed;

import com.hcl.onetest.results.log.memory.MemoryElement;
import com.hcl.onetest.results.log.write.ISharedElementHandle;

import java.util.concurrent.atomic.AtomicReference;

public class MemorySharedElement extends MemoryElementWrapper implements ISharedElementHandle {
  enum State {
    AVAILABLE, ENDED
  }

  private AtomicReference<State> state = new AtomicReference<>(State.AVAILABLE);

  public MemorySharedElement(MemoryElement element) {
    super(element);
  }

  public String getId() {
    // This persistence id is the key MemoryDistributedLog uses in its shared map and for
    // getSharedElement lookups.
    return this.element.getPersistenceId();
  }

  MemoryElement unwrap() {
    if (this.state.get() != State.AVAILABLE) {
      throw new IllegalStateException("Cannot reference an element in state " + this.state.get());
    }

    return super.unwrap();
  }

  void end() {
    if (!this.state.compareAndSet(State.AVAILABLE, State.ENDED)) {
      throw new IllegalStateException("Cannot end an element in state " + this.state.get());
    }
  }
}
