/*
 * Writes log elements, events and schema registrations to a remote collector over HTTP. Calls are
 * buffered in an HttpLogChunk, and the whole chunk is sent when flush is called. Each buffering
 * call takes the read lock, fetches the current chunk and appends to it. It returns a handle whose
 * ids are filled in only when that chunk's response is processed. flush takes the write lock to
 * swap in a fresh chunk, then serializes the old one to JSON, POSTs it and hands the parsed
 * response back to that chunk.
 */
package com.hcl.onetest.results.log.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.hcl.onetest.results.log.buffer.ElementHandle;
import com.hcl.onetest.results.log.buffer.ElementTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.ParentElementHandle;
import com.hcl.onetest.results.log.buffer.PrivateElementHandle;
import com.hcl.onetest.results.log.buffer.RootElementHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SharedElementHandle;
import com.hcl.onetest.results.log.http.model.LogChunkRequest;
import com.hcl.onetest.results.log.http.model.LogChunkResponse;
import com.hcl.onetest.results.log.schema.ElementType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IElementHandle;
import com.hcl.onetest.results.log.write.IElementTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IPersistentLogSchema;
import com.hcl.onetest.results.log.write.IPrivateElementHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedElementHandle;
import com.hcl.onetest.results.log.write.ITransferableElement;
import com.hcl.onetest.results.log.write.impl.IdUtils;
import com.hcl.test.http.client.IHttpService;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

public class HttpLog implements IDistributedLog
{
   public HttpLog(IHttpService service)
   {
      this.service = service;
   }

   private final IHttpService service;
   private final ParentElementHandle root = new RootElementHandle();
   /**
    * Holds the chunk that new calls append to; each flush replaces it with a fresh empty chunk, so
    * a detached chunk is written and sent at most once.
    */
   private final AtomicReference<HttpLogChunk> currentChunk = new AtomicReference<>(new HttpLogChunk());
   /**
    * Calls hold the read lock from fetching the chunk until their item is added; flush takes the
    * write lock for the swap.
    */
   private final ReadWriteLock chunkLock = new ReentrantReadWriteLock();

   /**
    * Runs the action on the current chunk under the read lock, so flush cannot swap the chunk
    * between fetching it and appending to it. Every call in this class that appends to a chunk
    * goes through here.
    */
   private <T> T withChunk(Function<HttpLogChunk, T> action)
   {
      chunkLock.readLock().lock();
      try
      {
         return action.apply(currentChunk.get());
      }
      finally
      {
         chunkLock.readLock().unlock();
      }
   }

   @Override
   public IPersistentLogSchema getSchema()
   {
      return schema;
   }

   @Override
   public void flush()
   {
      // The chunk is detached under the write lock before it is written, so no call still holds
      // the old chunk when write() runs.
      final HttpLogChunk completeChunk;
      chunkLock.writeLock().lock();
      try
      {
         completeChunk = currentChunk.getAndSet(new HttpLogChunk());
      }
      finally
      {
         chunkLock.writeLock().unlock();
      }
      // write() numbers the buffered items in buffer order, and processResponse must be called on
      // this same chunk so that the returned ids line up with those numbers.
      var request = completeChunk.write();
      // When the request is empty, nothing is posted and processResponse is not called for this
      // chunk.
      if (!request.isEmpty())
      {
         var response = send(request);
         completeChunk.processResponse(response);
      }
   }

   private LogChunkResponse send(LogChunkRequest request)
   {
      try
      {
         // The request is serialized straight into the body by the shared Jackson writer, and the
         // response body is parsed by the shared reader only after the status is checked against
         // 200.
         var response = service.POST(null)
               .contentType("application/json")
               .content(os -> requestWriter.writeValue(os, request))
               .send();
         response.expectStatusCode(200, "Send Log Chunk", null);
         return responseReader.readValue(response.getInputStream());
      }
      catch (IOException e)
      {
         // I/O failures are rethrown unchecked, carrying the service URI and the HTTP method for
         // the message.
         throw new SendException(service.getUri(), "POST", e);
      }
   }

   @Override
   public ISharedElementHandle getSharedElement(String sharedElementId)
   {
      // Wraps an id that is already known, without touching any chunk, so no lock is taken.
      return new SharedElementHandle(sharedElementId);
   }

   @Override
   public ISharedElementHandle share(IPrivateElementHandle element)
   {
      // The private handle is disposed before the share is buffered, and the returned shared
      // handle's id is set only when this chunk's response is processed.
      return withChunk(c -> c.share(checkAndDispose(element)));
   }

   @Override
   public String getId(ISharedElementHandle element)
   {
      return ((SharedElementHandle)element).getId();
   }

   @Override
   public IPrivateElementHandle accept(String elementId)
   {
      // Turns a transfer token back into a private handle through IdUtils, which creates the
      // handle with the PrivateElementHandle constructor.
      return IdUtils.acceptTransferToken(elementId, PrivateElementHandle::new);
   }

   @Override
   public ITransferableElement transfer(IPrivateElementHandle element)
   {
      // As with share, the element is disposed here, and the transferable's token is set only when
      // the chunk's response is processed.
      return withChunk(c -> c.transfer(checkAndDispose(element)));
   }

   @Override
   public String getLocalId(IElementHandle element)
   {
      return check(element).getLocalId();
   }

   @Override
   public IPrivateElementHandle newElement(IElementHandle parent, IElementTypeHandle elementType, Map<String, Object> elementProperties, long time, IEventTypeHandle eventType, Map<String, Object> eventProperties)
   {
      // The new handle is returned at once, but its relative id is assigned only when the chunk's
      // response is processed; a null parent is mapped to the root handle.
      return withChunk(c -> c.addNewElement(
            checkParent(parent),
            (ElementTypeHandle)elementType,
            elementProperties,
            time,
            (EventTypeHandle)eventType,
            eventProperties));
   }

   @Override
   public void event(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties)
   {
      withChunk(c -> { c.addEvent(check(element), time, (EventTypeHandle)eventType, properties, false); return null; });
   }

   @Override
   public void end(IElementHandle element, long time, IEventTypeHandle eventType, Map<String, Object> properties)
   {
      // Unlike event, end disposes the handle, and the buffered event is flagged as the end event.
      withChunk(c -> { c.addEvent(checkAndDispose(element), time, (EventTypeHandle)eventType, properties, true); return null; });
   }

   private ParentElementHandle checkParent(IElementHandle element)
   {
      // A null parent means the element is created directly under this log's root handle.
      if (element == null) return root;
      var checked = (ParentElementHandle)element;
      checked.checkUsable();
      return checked;
   }

   private ElementHandle check(IElementHandle element)
   {
      var checked = (ElementHandle)element;
      checked.checkUsable();
      return checked;
   }

   private ElementHandle checkAndDispose(IElementHandle element)
   {
      var checked = (ElementHandle)element;
      checked.checkUsableAndDispose();
      return checked;
   }

   /**
    * This overload is picked for share and transfer, which need a PrivateElementHandle back, while
    * end resolves to the ElementHandle overload.
    */
   private PrivateElementHandle checkAndDispose(IPrivateElementHandle element)
   {
      var checked = (PrivateElementHandle)element;
      checked.checkUsableAndDispose();
      return checked;
   }

   /**
    * The register methods buffer into the current chunk's SchemaChunk and return handles whose ids
    * arrive on flush. The getters and handle factories only read or wrap ids, and they touch no
    * chunk.
    */
   private final IPersistentLogSchema schema = new IPersistentLogSchema()
   {
      @Override
      public ISchemaRegistration registerSchema(Schema schema)
      {
         return withChunk(c -> c.getSchema().addRegisterSchema(schema));
      }

      @Override
      public IElementTypeHandle registerElementType(ISchemaHandle schema, ElementType type)
      {
         return withChunk(c -> c.getSchema().addRegisterElementType((SchemaHandle)schema, type));
      }

      @Override
      public IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type)
      {
         return withChunk(c -> c.getSchema().addRegisterEventType((SchemaHandle)schema, type));
      }

      @Override
      public int getSchemaId(ISchemaHandle schema)
      {
         return ((SchemaHandle)schema).getSchemaId();
      }

      @Override
      public int getElementTypeIndex(IElementTypeHandle elementType)
      {
         return ((ElementTypeHandle)elementType).getIndex();
      }

      @Override
      public int getEventTypeIndex(IEventTypeHandle eventType)
      {
         return ((EventTypeHandle)eventType).getIndex();
      }

      @Override
      public ISchemaHandle getSchemaHandle(int schemaId)
      {
         return new SchemaHandle(schemaId);
      }

      @Override
      public IElementTypeHandle getElementTypeHandle(ISchemaHandle schema, int elementTypeIndex)
      {
         return new ElementTypeHandle((SchemaHandle)schema, elementTypeIndex);
      }

      @Override
      public IEventTypeHandle getEventTypeHandle(ISchemaHandle schema, int eventTypeIndex)
      {
         return new EventTypeHandle((SchemaHandle)schema, eventTypeIndex);
      }
   };

   private static final ObjectWriter requestWriter;
   private static final ObjectReader responseReader;

   static
   {
      // One mapper, with any modules found on the classpath registered, backs both the request
      // writer and the response reader, which all instances share.
      var mapper = new ObjectMapper().findAndRegisterModules();
      requestWriter = mapper.writerFor(LogChunkRequest.class);
      responseReader = mapper.readerFor(LogChunkResponse.class);
   }

   /* default */ static class SendException extends RuntimeException
   {
      private static final long serialVersionUID = -396506410034510975L;

      /**
       * The message names the HTTP method and the URI, and the IOException is kept as the cause.
       */
      public SendException(URI uri, String httpMethod, IOException cause)
      {
         super(
               MessageFormat.format("Failed to send data to collector. Exception encountered on {0} {1}", httpMethod, uri),
               cause);
      }
   }
}
