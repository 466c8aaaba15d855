/*
 * Reads the server's response to a submitted log and writes the values it carries into the handles
 * that were queued before submission. process first acknowledges every shared activity, then
 * drains schema registrations, activity types, event types and activity children, in that fixed
 * order. For each handle it reads one value from the stream, and for a schema registration it
 * reads several. The stream is read strictly in sequence, so this order and the order inside each
 * queue must match the order in which the response encodes the values.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.log.buffer.AbstractTypeHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.util.IOConsumer;
import com.hcl.onetest.results.log.util.IOSupplier;
import com.hcl.test.serialization.binary.BinaryFlexInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

public class BinaryLogResponseProcessor {
    private final BinaryFlexInputStream in;
    private final InboundLogHandles delayedHandles;

    public BinaryLogResponseProcessor(final InputStream inputStream, final InboundLogHandles delayedHandles) {
        this.in = new BinaryFlexInputStream(inputStream);
        this.delayedHandles = delayedHandles;
    }

    public void process() throws IOException {
        // Acknowledge shared activities
        this.delayedHandles.takeSharedActivities().forEach(SharedActivityHandle::acknowledge);

        // Each queue is drained until its take method throws NoSuchElementException, so an empty
        // queue reads nothing from the stream. Reordering these calls would hand each value to the
        // wrong kind of handle.
        processList(this.delayedHandles::takeSchemaRegistration, this::processSchema);
        processList(this.delayedHandles::takeActivityType, this::processActivityType);
        processList(this.delayedHandles::takeEventType, this::processEventType);
        processList(this.delayedHandles::takeActivityChild, this::processActivityChild);
    }

    /**
     * Pulls items from supplier and passes each to processor. Running out of items is signalled
     * only by NoSuchElementException, which ends the loop normally instead of propagating.
     */
    private static <T> void processList(final IOSupplier<T> supplier, final IOConsumer<T> processor) throws IOException {
        while (true) {
            try {
                processor.accept(supplier.get());
            } catch (final NoSuchElementException e) {
                return;
            }
        }
    }

    private void processActivityChild(final IActivityChildHandle handle) throws IOException {
        // Activity children receive a string relative id, unlike the int indexes the other kinds
        // read.
        handle.setRelativeId(this.in.readFlexString());
    }

    /**
     * A registration reads the schema id first, then one index per activity type handle, then one
     * per event type handle, in array order. For example, two activity types and one event type
     * consume four ints.
     */
    private void processSchema(final SchemaRegistration registration) throws IOException {
        registration.getHandle().setSchemaId(this.in.readFlexInt());
        processRegisteredTypeIds(registration.getActivityTypeHandles());
        processRegisteredTypeIds(registration.getEventTypeHandles());
    }

    /**
     * An empty array reads nothing. Each handle takes the next int in the stream.
     */
    private void processRegisteredTypeIds(final AbstractTypeHandle[] handles) throws IOException {
        for (final AbstractTypeHandle h : handles) {
            h.setIndex(this.in.readFlexInt());
        }
    }

    private void processActivityType(final ActivityTypeHandle handle) throws IOException {
        handle.setIndex(this.in.readFlexInt());
    }

    private void processEventType(final EventTypeHandle handle) throws IOException {
        handle.setIndex(this.in.readFlexInt());
    }
}
