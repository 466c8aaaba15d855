package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativeEventHandle;
import com.hcl.onetest.results.log.buffer.RelativePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.queue.IChunkSender;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.test.http.client.IServerRequest;

import java.io.IOException;

/**
 * Buffer containing log data that is ready to be serialized and/or sent.
 */
public interface IHttpLogChunk {
    /**
     * Add a schema registration to the buffer.
     *
     * @param schema the schema
     * @return an adapter to register activity and event types of the given schema
     */
    SchemaRegistration addRegisterSchema(Schema schema);

    /**
     * Add an activity type registration to the buffer.
     *
     * @param schemaHandle
     *            the handle identifying the previously registered schema
     * @param type
     *            the type of activities
     * @return a handle identifying the activity schema in the buffer
     */
    ActivityTypeHandle addRegisterActivityType(SchemaHandle schemaHandle, ActivityType type);

    /**
     * Add an event type registration to the buffer.
     *
     * @param schemaHandle
     *            the handle identifying the previously registered schema
     * @param type
     *            the type of events
     * @return a handle identifying the event schema in the buffer
     */
    EventTypeHandle addRegisterEventType(SchemaHandle schemaHandle, EventType type);

    /**
     * Add an event to the buffer.
     *
     * @param parentActivityHandle
     *            current activity handle
     * @param timestamp
     *            event timestamp
     * @param typeHandle
     *            the handle for the type of the event
     * @param properties
     *            event data
     * @param copyProperties
     *            true if the properties should be duplicated, otherwise, the buffer shares a
     *            reference to the provided properties.
     * @return a handle identifying the event in the buffer
     */
    RelativeEventHandle addEvent(ActivityHandle parentActivityHandle, long timestamp, EventTypeHandle typeHandle,
            ILogProperties properties, boolean copyProperties);

    /**
     * Add an activity start event to the buffer.
     *
     * @param parentHandle
     *            current activity handle
     * @param activityTypeHandle
     *            handle for the type of activity
     * @param activityProperties
     *            activity information
     * @param startTimestamp
     *            activity start timestamp
     * @param eventTypeHandle
     *            handle for the event type of the first event
     * @param eventProperties
     *            the first activity event data
     * @return a handle identifying the activity in the buffer
     */
    RelativePrivateActivityHandle addStartActivity(ActivityHandle parentHandle, ActivityTypeHandle activityTypeHandle,
            ILogProperties activityProperties, long startTimestamp, EventTypeHandle eventTypeHandle,
            ILogProperties eventProperties);

    /**
     * Share a previously pending activity.
     * <p>
     * Generates a shared activity handle that refers to the same activity as the private handle.
     * </p>
     *
     * @param privateHandle
     *            handle for the activity to share
     * @return the shared handle
     */
    SharedActivityHandle share(IBufferPrivateActivityHandle privateHandle);

    /**
     * @return The size in bytes of the current chunk.
     */
    int getSize();

    /**
     * Performs sanity checks on the chunk.
     */
    void checkSanity();

    /**
     * Send the chunk.
     *
     * @param request
     *            request target.
     * @param sender
     *            function for writing attachments, and finalizing the content.
     * @return the value returned by the sender.
     * @throws IOException
     *             if an I/O error occurs.
     */
    boolean write(IServerRequest request, IChunkSender sender) throws IOException;
}
