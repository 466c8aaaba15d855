package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.memory.MemoryLogSchema.MemoryEventTypeHandle;

import java.util.Map;

import lombok.EqualsAndHashCode;

/**
 * An event written in an existing element: a plain event, or the end event of the element.
 */
@EqualsAndHashCode(callSuper = true)
public class MemoryRegularEvent extends MemoryEvent {
    private final boolean endEvent;

    /**
     * Constructs.
     *
     * @param element    container element
     * @param time       time
     * @param type       type
     * @param properties properties
     * @param endEvent   whether this event ends its element
     */
    public MemoryRegularEvent(MemoryElement element, long time, MemoryEventTypeHandle type, Map<String, Object> properties, boolean endEvent) {
        super(element, time, type, properties);
        this.endEvent = endEvent;
    }

    @Override
    public boolean isEndEvent() {
        return endEvent;
    }
}
