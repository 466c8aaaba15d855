/*
 * Buffers one chunk of binary log records in memory, posts it over HTTP, then reads the server's
 * reply to fill in ids that could not be set while writing. The superclass writes records into the
 * byte stream held in buffer. write() streams a preamble, that buffer and then whatever
 * attachments the sender adds, through BinaryChunkWriter. SynchronousPendingLogHandles keeps, in
 * registration order, the handles still waiting for ids, and toInbound hands them to
 * BinaryLogResponseProcessor in that same order, so the reply is read only after the whole request
 * has been sent. Sending is retried on connection failure and on a few timeout or gateway status
 * codes.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.binary.BinaryAttachmentWriter;
import com.hcl.onetest.results.log.binary.BinaryLogChunkRequestWriter;
import com.hcl.onetest.results.log.binary.BinaryLogResponseProcessor;
import com.hcl.onetest.results.log.binary.InboundLogHandles;
import com.hcl.onetest.results.log.binary.OutboundLogHandles;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.BufferAttachment;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.queue.IAttachmentQueue;
import com.hcl.onetest.results.log.queue.IChunkSender;
import com.hcl.onetest.results.log.queue.IChunkWriter;
import com.hcl.test.http.client.IServerRequest;
import com.hcl.test.http.client.IServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class HttpBinaryLogChunk
    extends BinaryLogChunkRequestWriter
    implements IHttpLogChunk
{
    public static HttpBinaryLogChunk create() {
        return new HttpBinaryLogChunk( createBuffer() );
    }

    /**
     * Returns the monitored subclass, which reports each attachment's size to the listener
     * together with this chunk.
     */
    public static HttpBinaryLogChunk create( IChunkAttachmentListener attachmentListener ) {
        return new HttpBinaryLogMonitoredChunk( createBuffer(), attachmentListener );
    }

    protected HttpBinaryLogChunk( ByteArrayOutputStream buffer ) {
        // The same stream goes to the superclass, which writes records into it, and is kept here
        // for getSize and writeHeader; getDelayedHandles casts delayedHandles and relies on this
        // constructor always supplying a SynchronousPendingLogHandles.
        super( buffer, new SynchronousPendingLogHandles() );
        this.buffer = buffer;
    }

    private static ByteArrayOutputStream createBuffer() {
        return new ByteArrayOutputStream( INITIAL_BUFFER_SIZE );
    }

    private SynchronousPendingLogHandles getDelayedHandles() {
        return (SynchronousPendingLogHandles) delayedHandles;
    }

    /**
     * @return The size in bytes of the current chunk.
     */
    @Override
    public int getSize() {
        return buffer.size();
    }

    /**
     * Send the chunk and process the server response.
     */
    @Override
    public boolean write( IServerRequest request, IChunkSender sender ) throws IOException {
        // One-element array so the content lambda can hand the sender's result back out, since a
        // lambda may only capture effectively final locals.
        boolean[] ret = new boolean[] { false };
        IServerResponse response = send( request.contentType( "application/x-cisterna" )
                .bufferedContent( os -> ret[ 0 ] = writeTo( os, sender ) ) );
        // The status is checked before the body is parsed for handle ids.
        response.expectStatusCode( 200, "Send Log Chunk", null );

        // Now read the response
        BinaryLogResponseProcessor responseProcessor = new BinaryLogResponseProcessor( response.getInputStream(),
                getDelayedHandles().toInbound() );
        // Consumes the delayed handles in the order they were queued while the chunk was buffered.
        responseProcessor.process();

        return ret[ 0 ];
    }

    /**
     * Makes at most MAX_ATTEMPTS sends of the same request with WAIT_BETWEEN_RETRIES ms between
     * them. After 10 retryable statuses the tenth response is returned as is for the caller's
     * status check, while a ConnectException on the tenth try is rethrown. An interrupt during a
     * wait ends the retries early with the last response or exception.
     */
    private static IServerResponse send( IServerRequest request ) throws IOException {
        int attemptsLeft = MAX_ATTEMPTS;
        while ( true ) {
            try {
                IServerResponse response = request.send();
                if ( isRetryableStatusCode( response.getResponseCode() ) ) {
                    if ( --attemptsLeft == 0 ) {
                        return response;
                    } else {
                        try {
                            Thread.sleep( WAIT_BETWEEN_RETRIES );
                        } catch ( InterruptedException e ) {
                            return response;
                        }
                        continue;
                    }
                } else {
                    return response;
                }
            } catch ( ConnectException e ) {
                if ( --attemptsLeft == 0 ) {
                    throw e;
                } else {
                    try {
                        Thread.sleep( WAIT_BETWEEN_RETRIES );
                    } catch ( InterruptedException e1 ) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * 408 request timeout, 502 bad gateway, 503 service unavailable and 504 gateway timeout.
     */
    private static boolean isRetryableStatusCode( int statusCode ) {
        return statusCode == 408 || statusCode == 502 || statusCode == 503 || statusCode == 504;
    }

    /**
     * The sender decides what goes into the body by driving the writer: header first, then
     * attachments, then complete.
     */
    private boolean writeTo( OutputStream os, IChunkSender sender ) throws IOException {
        return sender.sendChunk( new BinaryChunkWriter( os ) );
    }

    /**
     * Inner class that uses the enclosing chunk's attachment handle indices, so attachment data
     * written after the buffer refers to handles recorded in it.
     */
    private class BinaryChunkWriter
        extends BinaryAttachmentWriter
        implements IChunkWriter
    {
        public BinaryChunkWriter( OutputStream os ) {
            super( os, HttpBinaryLogChunk.this.getAttachmentHandleIndices() );
        }

        @Override
        public int writeHeader( IAttachmentQueue attachmentQueue ) throws IOException {
            // The preamble is built in its own stream so that its length can be counted in the
            // return value.
            ByteArrayOutputStream preambule = new ByteArrayOutputStream();
            writePreambule( preambule );
            preambule.writeTo( out );

            // Copies the buffer without clearing it, so getSize still reports the same value
            // afterwards.
            buffer.writeTo( out );
            // Attachments referenced by buffered records are queued here so the sender can stream
            // their data after this header.
            attachmentQueue.addAttachments( getBufferAttachments() );

            // Bytes written so far; for example, a 20-byte preamble plus an 8000-byte buffer
            // returns 8020.
            return preambule.size() + buffer.size();
        }

        @Override
        public void writeStartAttachment( IAttachment attachment ) throws IOException {
            // Attachments taken from the queue must be BufferAttachment instances; their handle
            // marks which buffered attachment the data that follows belongs to.
            writeStartAttachment(((BufferAttachment) attachment).getHandle());
        }

        @Override
        public void complete() throws IOException {
            writeEnd();
        }
    }

    private static final class SynchronousPendingLogHandles
        implements OutboundLogHandles
    {
        @Override
        public void queueIfNeeded( IActivityChildHandle added, ActivityHandle parent ) {
            // Children of a private activity, or of a shared one not yet flushed, take their
            // relative id from the parent's local counter at once. Any other child is queued and
            // takes its id from the reply, matched purely by queue position.
            if ( parent instanceof IBufferPrivateActivityHandle ) {
                // We can set the parent's local counter immediately
                added.setRelativeId(((IBufferPrivateActivityHandle) parent).assignLocalId());
            } else if ( parent instanceof SharedActivityHandle && !parent.isFlushed() ) {
                // We can set a shared activity's local counter immediately
                added.setRelativeId(((SharedActivityHandle) parent).getShared().assignLocalId());
            } else {
                // Otherwise, the id is assigned when the server response is processed
                delayedActivityChildren.add( added );
            }
        }

        @Override
        public void queueOptionalIfNeeded( IActivityChildHandle added, ActivityHandle parent ) {
            // A null child still uses up a counter slot, so later siblings get the same ids they
            // would have had if it had been added.
            if ( added == null ) {
                // Still need to increase the local counter
                if ( parent instanceof IBufferPrivateActivityHandle ) {
                    ((IBufferPrivateActivityHandle) parent).incrementLocalId();
                } else if ( parent instanceof SharedActivityHandle && !parent.isFlushed() ) {
                    ((SharedActivityHandle) parent).getShared().incrementLocalId();
                }
                // Else, don't need to do anything
            } else {
                queueIfNeeded( added, parent );
            }
        }

        @Override
        public void queue( SchemaRegistration schema ) {
            // Schemas, activity types, event types and shared activities are kept in registration
            // order, because the reply is matched to them by position.
            registeredSchemas.add( schema );
        }

        @Override
        public void queue( ActivityTypeHandle activityType ) {
            registeredActivityTypes.add( activityType );
        }

        @Override
        public void queue( EventTypeHandle eventType ) {
            registeredEventTypes.add( eventType );
        }

        @Override
        public void queue( SharedActivityHandle handle ) {
            registeredSharedActivities.add( handle );
        }

        /**
         * Each take method returns the next item in registration order; asking for more than were
         * queued makes next() throw NoSuchElementException. The iterators walk the lists
         * themselves, not copies.
         */
        public InboundLogHandles toInbound() {
            Iterator<IActivityChildHandle> activityChildren = delayedActivityChildren.iterator();
            Iterator<SchemaRegistration> schemas = registeredSchemas.iterator();
            Iterator<ActivityTypeHandle> activityTypes = registeredActivityTypes.iterator();
            Iterator<EventTypeHandle> eventTypes = registeredEventTypes.iterator();

            return new InboundLogHandles() {
                private Iterable<SharedActivityHandle> sharedActivities = registeredSharedActivities;

                @Override
                public IActivityChildHandle takeActivityChild() {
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
                    // The shared activities can be taken only once; a second call throws, just as
                    // an exhausted iterator would.
                    if ( sharedActivities == null ) {
                        throw new NoSuchElementException();
                    }
                    Iterable<SharedActivityHandle> ret = sharedActivities;
                    sharedActivities = null;
                    return ret;
                }
            };
        }

        /**
         * Filled while the chunk is buffered and read back once through toInbound.
         */
        private final List<IActivityChildHandle> delayedActivityChildren = new ArrayList<>();
        private final List<SchemaRegistration> registeredSchemas = new ArrayList<>();
        private final List<ActivityTypeHandle> registeredActivityTypes = new ArrayList<>();
        private final List<EventTypeHandle> registeredEventTypes = new ArrayList<>();
        private final List<SharedActivityHandle> registeredSharedActivities = new ArrayList<>();
    }

    /**
     * This chunk type has no checks to make, so the method does nothing.
     */
    @Override
    public void checkSanity() {
    }

    interface IChunkAttachmentListener {
        /**
         * The chunk is passed along so that one listener can serve many chunks.
         */
        void chunkAttachmentAdded( long byteCount, HttpBinaryLogChunk chunk );
    }

    /**
     * Starting capacity in bytes; the stream grows as records are added.
     */
    private static final int INITIAL_BUFFER_SIZE = 8192;
    /**
     * Counts every send, the first one included.
     */
    private static final int MAX_ATTEMPTS = 10;
    /**
     * Milliseconds; with 10 attempts, up to 9 waits, or 45 seconds of sleeping, happen before
     * giving up.
     */
    private static final int WAIT_BETWEEN_RETRIES = 5 * 1000;

    private final ByteArrayOutputStream buffer;
}
