/*
 * Holds a MemoryElement for one owner and lets it leave the AVAILABLE state once, by transfer,
 * share or end. Each move is a compareAndSet, so under concurrent calls only one succeeds and the
 * others throw IllegalStateException.
 */
package com.hcl.onetest.results.log.memory.distributed;

import com.hcl.onetest.results.log.memory.MemoryElement;
import com.hcl.onetest.results.log.write.IPrivateElementHandle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Representation of a MemoryElement which isn't shared yet.
 * <p>
 * Transitions to transfered, shared or ended.
 */
public class MemoryPrivateElement extends MemoryElementWrapper implements IPrivateElementHandle {
  enum State {
    AVAILABLE, TRANSFERED, SHARED, ENDED
  }

  /**
   * Starts AVAILABLE; every transition starts from AVAILABLE, so a handle never returns to it or
   * changes state twice.
   */
  private AtomicReference<State> state = new AtomicReference<>(State.AVAILABLE);

  public MemoryPrivateElement(MemoryElement element) {
    super(element);
  }

  MemoryElement unwrap() {
    if (isDisposed()) {
      throw new IllegalStateException("Cannot reference an element in state " + this.state.get());
    }
    return super.unwrap();
  }

  MemoryTransferableElement transfer() {
    if (!this.state.compareAndSet(State.AVAILABLE, State.TRANSFERED))
      throw new IllegalStateException("Cannot transfer an element in state " + this.state.get());
    // Builds a new wrapper around the same element; this handle stays disposed, and later unwrap()
    // calls on it throw.
    return new MemoryTransferableElement(element);
  }

  MemorySharedElement share() {
    if (!this.state.compareAndSet(State.AVAILABLE, State.SHARED))
      throw new IllegalStateException("Cannot share an element in state " + this.state.get());

    return new MemorySharedElement(element);
  }

  void end() {
    if (!this.state.compareAndSet(State.AVAILABLE, State.ENDED))
      throw new IllegalStateException("Cannot end an element in state " + this.state.get());
  }

  @Override
  public boolean isDisposed() {
    return (this.state.get() != State.AVAILABLE);
  }
}
