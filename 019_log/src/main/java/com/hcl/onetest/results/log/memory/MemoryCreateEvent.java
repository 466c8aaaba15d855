package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryElementTypeHandle;
import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryEventTypeHandle;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Equality includes the PropertyHolder state but not the created element, which refers back to this event.
 */
@EqualsAndHashCode(callSuper = true)
public class MemoryCreateEvent extends MemoryEvent {
    @Getter
    @EqualsAndHashCode.Exclude
    private final MemoryElement createdElement;

    /**
     * Constructs.
     *
     * @param parent parent element
     * @param elementType child element's type
     * @param elementProperties child element's properties
     * @param time time
     * @param eventType event's type
     * @param eventProperties properties
     */
    public MemoryCreateEvent(MemoryElement parent, MemoryElementTypeHandle elementType, Map<String, Object> elementProperties, long time, MemoryEventTypeHandle eventType, Map<String, Object> eventProperties) {
        super(parent, time, eventType, eventProperties);
        // Built after super() so the event already has its local index and parent when the element
        // stores it as its creation event.
        this.createdElement = new MemoryElement(elementType, this, elementProperties);
    }

    @Override
    public boolean isStartEvent() {
        return true;
    }

    @Override
    public boolean isEndEvent() {
        return false;
    }

    /**
     * Overridden so the event's element is the one it created, not the parent element passed to
     * the constructor.
     */
    @Override
    public MemoryElement getElement() {
        return this.createdElement;
    }

    @Override
    public String toString() {
        return super.toString() + " => " + this.createdElement;
    }
}
