/*
 * Collects handles that need server-assigned values and replays them through toInbound. A child of
 * a private activity, or of a shared activity that is not yet flushed, gets a local relative id at
 * once. Every other child is queued. Each queue keeps insertion order, and toInbound hands it out
 * in that order, which is the order BinaryLogResponseProcessor pairs with response values.
 * toInbound takes ArrayList iterators, so everything must be queued before it is called.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Collects the queued handles so they can later be handed back as {@link InboundLogHandles}.
 */
public final class SynchronousPendingLogHandles implements OutboundLogHandles {
    /**
     * Children waiting for a relative id from the response. The other lists hold registrations
     * whose indexes or ids also arrive in the response.
     */
    private final List<IActivityChildHandle> delayedActivityChildren = new ArrayList<>();
    private final List<SchemaRegistration> registeredSchemas = new ArrayList<>();
    private final List<ActivityTypeHandle> registeredActivityTypes = new ArrayList<>();
    private final List<EventTypeHandle> registeredEventTypes = new ArrayList<>();
    private final List<SharedActivityHandle> registeredSharedActivities = new ArrayList<>();

    @Override
    public void queueIfNeeded(final IActivityChildHandle child, final ActivityHandle parent) {
        // A private parent numbers its children itself, so no server value is needed.
        if (parent instanceof IBufferPrivateActivityHandle) {
            child.setRelativeId(((IBufferPrivateActivityHandle) parent).assignLocalId());
        } else if (parent instanceof SharedActivityHandle && !parent.isFlushed()) {
            child.setRelativeId(((SharedActivityHandle) parent).getShared().assignLocalId());
        } else {
            // This covers flushed shared parents and every other parent kind. The child waits for
            // its relative id in the response.
            this.delayedActivityChildren.add(child);
        }
    }

    @Override
    public void queueOptionalIfNeeded(final IActivityChildHandle child, final ActivityHandle parent) {
        // For a missing optional child, the parent's counter is still advanced, so later children
        // are numbered as if the child existed. For other parents nothing is queued.
        if (child == null) {
            if (parent instanceof IBufferPrivateActivityHandle) {
                ((IBufferPrivateActivityHandle) parent).incrementLocalId();
            } else if (parent instanceof SharedActivityHandle && !parent.isFlushed()) {
                ((SharedActivityHandle) parent).getShared().incrementLocalId();
            }
        } else {
            queueIfNeeded(child, parent);
        }
    }

    @Override
    public void queue(final SchemaRegistration schema) {
        this.registeredSchemas.add(schema);
    }

    @Override
    public void queue(final ActivityTypeHandle activityType) {
        this.registeredActivityTypes.add(activityType);
    }

    @Override
    public void queue(final EventTypeHandle eventType) {
        this.registeredEventTypes.add(eventType);
    }

    @Override
    public void queue(final SharedActivityHandle handle) {
        this.registeredSharedActivities.add(handle);
    }

    public InboundLogHandles toInbound() {
        // The iterators are created now. Adding to a list afterwards makes its iterator throw
        // ConcurrentModificationException on the next take.
        final Iterator<IActivityChildHandle> activityChildren = this.delayedActivityChildren.iterator();
        final Iterator<SchemaRegistration> schemas = this.registeredSchemas.iterator();
        final Iterator<ActivityTypeHandle> activityTypes = this.registeredActivityTypes.iterator();
        final Iterator<EventTypeHandle> eventTypes = this.registeredEventTypes.iterator();

        return new InboundLogHandles() {
            // Shared activities are handed out as one batch rather than one at a time.
            private Iterable<SharedActivityHandle> sharedActivities = SynchronousPendingLogHandles.this.registeredSharedActivities;
            @Override
            public IActivityChildHandle takeActivityChild() {
                // next throws NoSuchElementException once the list is exhausted, which is what
                // ends processList.
                return activityChildren.next();
            }

            @Override
            public SchemaRegistration takeSchemaRegistration() {
                return schemas.next();
            }

            @Override
            public ActivityTypeHandle takeActivityType() {
                return activityTypes.next();
            }

            @Override
            public EventTypeHandle takeEventType() {
                return eventTypes.next();
            }

            @Override
            public Iterable<SharedActivityHandle> takeSharedActivities() {
                // Single attempt gives all objects
                if (this.sharedActivities == null) {
                    throw new NoSuchElementException();
                }
                final Iterable<SharedActivityHandle> ret = this.sharedActivities;
                // Clearing the field makes the batch available exactly once.
                this.sharedActivities = null;
                return ret;
            }
        };
    }
}
