package com.hcl.onetest.results.log.binary;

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

/**
 * This class processes the response to a binary log request.
 * <p>
 * It acknowledges the shared activities and fills in the schema ids, type indexes and activity child ids of the
 * handles that were waiting for the response.
 */
public class BinaryLogResponseProcessor {

  /**
   * Stream containing the data to process.
   */
  private final BinaryFlexInputStream in;

  /**
   * Handles waiting for the information contained in the response.
   */
  private final InboundLogHandles delayedHandles;

  /**
   * Instantiates the processor.
   *
   * @param is            the input stream from which to read the response.
   * @param delayedHandles the handles to fill in from the response.
   */
  public BinaryLogResponseProcessor(InputStream is, InboundLogHandles delayedHandles) {
    this.in = new BinaryFlexInputStream(is);
    this.delayedHandles = delayedHandles;
  }

  /**
   * Processes the data awaiting in the handle buffers given to the constructor.
   *
   * @throws IOException if there is an I/O error on the input stream reading the response.
   */
  public void process() throws IOException {
    // Shared activities are acknowledged first because their acknowledgement reads nothing from
    // the stream.
    delayedHandles.takeSharedActivities().forEach(SharedActivityHandle::acknowledge);
    // The order of these calls must match the order the response was written in, since every value
    // is read positionally from one stream. Swapping two of them would assign ids to the wrong
    // handles.
    processList(delayedHandles::takeSchemaRegistration, this::processSchema);
    processList(delayedHandles::takeActivityType, this::processActivityType);
    processList(delayedHandles::takeEventType, this::processEventType);
    processList(delayedHandles::takeActivityChild, this::processActivityChild);
  }

  /**
   * Process a list of items for a given "source" and "processor".
   * <p>
   * This method simply takes items from the source and processes them through the provided processor until the
   * source throws {@link NoSuchElementException} (meaning no more item is available).
   *
   * @param source    the source of items to process.
   * @param processor the processor called for every item returned by {@code source}, reading the item data from the
   *                  input stream.
   * @throws IOException if there is a error reading from the stream.
   */
  private <T> void processList(IOSupplier<T> source, IOConsumer<T> processor) throws IOException {
    // Termination relies on the source throwing NoSuchElementException once it is empty. A source
    // that returned null instead would pass null to the processor.
    try {
      while (true) {
        // Each item consumes its own fields from the stream, so items are read in the same order
        // as they are taken.
        processor.accept(source.get());
      }
    } catch(NoSuchElementException e) {
      // The list is exhausted.
    }
  }

  private void processActivityChild(IActivityChildHandle handle) throws IOException {
    handle.setRelativeId(in.readFlexString());
  }

  private void processSchema(SchemaRegistration registration) throws IOException {
    // One schema entry is its id, then one index per activity type, then one per event type. For
    // example, 2 activity types and 1 event type give 4 ints in total.
    registration.getHandle().setSchemaId(in.readFlexInt());
    processRegisteredTypeIds(registration.getActivityTypeHandles());
    processRegisteredTypeIds(registration.getEventTypeHandles());
  }

  /**
   * Reads exactly one int per handle, in array order, and an empty array reads nothing.
   */
  private void processRegisteredTypeIds(AbstractTypeHandle[] handles) throws IOException {
    for (AbstractTypeHandle h : handles) {
      h.setIndex(in.readFlexInt());
    }
  }

  private void processActivityType(ActivityTypeHandle handle) throws IOException {
    handle.setIndex(in.readFlexInt());
  }

  private void processEventType(EventTypeHandle handle) throws IOException {
    handle.setIndex(in.readFlexInt());
  }
}
