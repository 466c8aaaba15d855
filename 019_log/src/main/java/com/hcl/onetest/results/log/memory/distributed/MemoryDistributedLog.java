/*
 * Adds sharing and transfer of elements on top of the in-memory persistent log. Callers hold
 * wrapper handles instead of raw MemoryElement objects; every log operation unwraps the handle,
 * which checks its state, and then delegates to the superclass. share() and transfer() take a
 * private handle out of its available state and record the element in the shared or transfered
 * map. getSharedElement and accept read those maps back, so only elements shared or transferred
 * through this same instance can be found.
 */
package com.hcl.onetest.results.log.memory.distributed;

import com.hcl.onetest.results.log.ElementNotSharedException;
import com.hcl.onetest.results.log.memory.MemoryElement;
import com.hcl.onetest.results.log.memory.persistent.MemoryPersistentLog;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IElementHandle;
import com.hcl.onetest.results.log.write.IElementTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IPrivateElementHandle;
import com.hcl.onetest.results.log.write.ISharedElementHandle;
import com.hcl.onetest.results.log.write.ITransferableElement;

import java.util.HashMap;
import java.util.Map;

public class MemoryDistributedLog extends MemoryPersistentLog implements IDistributedLog {
  /**
   * Shared handles keyed by the element's persistence id; nothing in this class removes entries.
   */
  private Map<String, MemorySharedElement> shared = new HashMap<>();

  /**
   * Elements waiting to be accepted, keyed by transfer token; accept removes the entry, so each
   * token can be redeemed once.
   */
  private Map<String, MemoryElement> transfered = new HashMap<>();

  @Override
  public ISharedElementHandle getSharedElement(String sharedElementId) {
    MemorySharedElement ret = this.shared.get(sharedElementId);

    if (ret == null) {
      throw new ElementNotSharedException(sharedElementId);
    }

    return ret;
  }

  @Override
  public ISharedElementHandle share(IPrivateElementHandle element) {
    // The cast requires a MemoryPrivateElement; share() throws unless the handle is still
    // available, and it marks the handle SHARED before the id check below.
    MemorySharedElement share = ((MemoryPrivateElement) element).share();

    String id = share.getId();
    if (this.shared.containsKey(id)) {
      // An element with this id is already shared: return the existing share instead.
      return this.shared.get(id);
    }

    this.shared.put(id, share);
    return share;
  }

  @Override
  public String getId(ISharedElementHandle element) {
    return ((MemorySharedElement) element).getId();
  }

  @Override
  public ITransferableElement transfer(IPrivateElementHandle element) {
    MemoryTransferableElement transferable = ((MemoryPrivateElement) element).transfer();
    transfered.put(transferable.getToken(), transferable.getTransfered());
    return transferable;
  }

  @Override
  public IPrivateElementHandle accept(String transferToken) {
    // Removing rather than reading makes a second accept of the same token fail with the exception
    // below.
    MemoryElement element = transfered.remove(transferToken);

    if (element == null) {
      throw new IllegalStateException("Unknown element; transferring from a different MemoryLog instance is not supported");
    }

    return new MemoryPrivateElement(element);
  }

  private static MemoryElement unwrapParent(IElementHandle handle) {
    // A null parent passes through as null, so the superclass receives no parent element.
    return (handle == null) ? null : unwrap(handle);
  }

  private static MemoryElement unwrap(IElementHandle handle) {
    return ((MemoryElementWrapper) handle).unwrap();
  }

  @Override
  public IPrivateElementHandle newElement(IElementHandle parent, IElementTypeHandle elementType, Map<String, Object> elementProperties, long time,
      IEventTypeHandle eventType, Map<String, Object> eventProperties) {
    return new MemoryPrivateElement((MemoryElement) super.newElement(unwrapParent(parent),
        elementType,
        elementProperties,
        time,
        eventType,
        eventProperties));
  }

  @Override
  public void event(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties) {
    super.event(unwrap(element), time, eventType, properties);
  }

  @Override
  public void end(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties) {
    // unwrap() throws on a disposed handle before the superclass records anything; the wrapper is
    // marked ended only afterwards.
    super.end(unwrap(element), time, eventType, properties);
    ((MemoryElementWrapper) element).end();
  }

  @Override
  public String getLocalId(IElementHandle element) {
    return super.getLocalId(unwrap(element));
  }

  /**
   * Is this element shared?
   */
  public boolean isShared(MemoryElement element) {
    return this.shared.values().stream()
        .anyMatch(sh -> sh.element == element);
  }

  public boolean isTransfered(MemoryElement element) {
    return transfered.values()
        .contains(element);
  }
}
