/*
 * Buffers the log operations of one flush cycle: events, new elements, shares, transfers and
 * schema registrations. write() turns them into one LogChunkRequest, numbering every schema, type
 * and element in the order it meets them, so that items refer to them by array index through use
 * tables. processResponse must then run on the same chunk, walking the buffers in the same order
 * so that each returned id lands on the handle that produced it. The schema part is created
 * lazily, and both write and processResponse skip it when nothing was registered.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.buffer.AbstractTypeHandle;
import com.hcl.onetest.results.log.buffer.ElementHandle;
import com.hcl.onetest.results.log.buffer.ElementTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.Flushable;
import com.hcl.onetest.results.log.buffer.ParentElementHandle;
import com.hcl.onetest.results.log.buffer.PrivateElementHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedElementHandle;
import com.hcl.onetest.results.log.buffer.TransferableElement;
import com.hcl.onetest.results.log.http.model.Event;
import com.hcl.onetest.results.log.http.model.LogChunkItem;
import com.hcl.onetest.results.log.http.model.LogChunkRequest;
import com.hcl.onetest.results.log.http.model.LogChunkResponse;
import com.hcl.onetest.results.log.http.model.LogChunkSchemaRequest;
import com.hcl.onetest.results.log.http.model.LogChunkUses;
import com.hcl.onetest.results.log.http.model.NewElement;
import com.hcl.onetest.results.log.http.model.SchemaRegistrationResponse;
import com.hcl.onetest.results.log.http.model.TypeRegistration;
import com.hcl.onetest.results.log.http.model.UseElement;
import com.hcl.onetest.results.log.http.model.UseSchema;
import com.hcl.onetest.results.log.http.model.UseType;
import com.hcl.onetest.results.log.schema.ElementType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HttpLogChunk
{
   /**
    * Holds events and new elements in call order; write and processResponseElements both iterate
    * over it in this order.
    */
   private final List<BufferedItem> buffer = new ArrayList<>();
   /**
    * Each entry pairs the private element with the output handle returned to the caller, which
    * processResponseElements fills in.
    */
   private final List<Buffered<PrivateElementHandle, TransferableElement>> transfers = new ArrayList<>();
   private final List<Buffered<PrivateElementHandle, SharedElementHandle>> shares = new ArrayList<>();
   /**
    * Stays null until getSchema is first called.
    */
   private SchemaChunk schemaChunk;

   /**
    * Queues the schema, element type and event type registrations of this chunk; the handles
    * returned here get their ids from processResponse.
    */
   static class SchemaChunk
   {
      private List<Buffered<Schema, SchemaRegistration>> schemas = new ArrayList<>();
      private List<Buffered<ElementType, ElementTypeHandle>> elementTypes = new ArrayList<>();
      private List<Buffered<EventType, EventTypeHandle>> eventTypes = new ArrayList<>();

      public SchemaRegistration addRegisterSchema(Schema schema)
      {
         var registration = new SchemaRegistration(schema);
         schemas.add(new Buffered<>(schema, registration));
         return registration;
      }

      public ElementTypeHandle addRegisterElementType(SchemaHandle schema, ElementType type)
      {
         var ret = new ElementTypeHandle(schema);
         elementTypes.add(new Buffered<>(type, ret));
         return ret;
      }

      public EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type)
      {
         var ret = new EventTypeHandle(schema);
         eventTypes.add(new Buffered<>(type, ret));
         return ret;
      }

      /**
       * Reserves indices, without use entries, for everything registered in this chunk: each new
       * schema, then that schema's element and event type handles, then the standalone type
       * registrations. For example, with one new schema and nothing else, index 0 is reserved for
       * it, and a later reference to an already known schema gets index 1 plus a UseSchema entry.
       */
      protected void addUses(SchemaUses schemaUses, TypeUses elementTypeUses, TypeUses eventTypeUses)
      {
         for (var schemaReg : schemas)
         {
            schemaUses.add(schemaReg.getOutput().getHandle());
            for (var h : schemaReg.getOutput().getElementTypeHandles()) elementTypeUses.add(h);
            for (var h : schemaReg.getOutput().getEventTypeHandles()) eventTypeUses.add(h);
         }
         for (var typeReg : elementTypes) elementTypeUses.add(typeReg.getOutput());
         for (var typeReg : eventTypes) eventTypeUses.add(typeReg.getOutput());
      }

      /**
       * Each standalone type registration names its schema by its index in schemaUses, so a schema
       * that addUses did not reserve gets a new use entry here.
       */
      protected LogChunkSchemaRequest toRequest(SchemaUses schemaUses)
      {
         return new LogChunkSchemaRequest(
               schemas.stream()
                     .map(Buffered::getInput)
                     .collect(Collectors.toList()),
               elementTypes.stream()
                     .map(b -> new TypeRegistration(schemaUses.getIndex(b.getOutput().getSchema()), b.getInput()))
                     .collect(Collectors.toList()),
               eventTypes.stream()
                     .map(b -> new TypeRegistration(schemaUses.getIndex(b.getOutput().getSchema()), b.getInput()))
                     .collect(Collectors.toList()));
      }

      /**
       * Expects one response per registered schema, in registration order. When there are
       * standalone type registrations, it then expects one extra entry with id 0 whose arrays give
       * the new type indices in order. A non-zero id on that entry, or any leftover entry, throws
       * IllegalStateException, and too few entries make next() throw NoSuchElementException.
       */
      private void processResponse(List<SchemaRegistrationResponse> response)
      {
         var it = response.iterator();
         for (var schemaReg : schemas)
         {
            var resp = it.next();
            schemaReg.getOutput().getHandle().setSchemaId(resp.getId());
            schemaReg.getOutput().assignIds(resp.getElementTypes(), resp.getEventTypes());
         }
         if (!elementTypes.isEmpty() || !eventTypes.isEmpty())
         {
            var resp = it.next();
            if (resp.getId() != 0) throw new IllegalStateException();
            for (int i=0; i<elementTypes.size(); ++i) elementTypes.get(i).getOutput().setIndex(resp.getElementTypes()[i]);
            for (int i=0; i<eventTypes.size(); ++i) eventTypes.get(i).getOutput().setIndex(resp.getEventTypes()[i]);
         }
         if (it.hasNext()) throw new IllegalStateException();
      }
   }

   public SchemaChunk getSchema()
   {
      // Created lazily, so a chunk with no registrations sends a null schema request.
      if (schemaChunk == null) schemaChunk = new SchemaChunk();
      return schemaChunk;
   }

   public void addEvent(ElementHandle element, long time, EventTypeHandle eventType, Map<String, Object> properties, boolean isEnd)
   {
      buffer.add(new BufferedEvent(element, time, eventType, properties, isEnd));
   }

   public PrivateElementHandle addNewElement(
         ParentElementHandle parent, ElementTypeHandle elementType, Map<String, Object> elementProperties, long time, EventTypeHandle eventType, Map<String, Object> eventProperties)
   {
      // The child handle is created here, but it gets its relative id only in
      // processResponseElements.
      var handle = new PrivateElementHandle(parent);
      buffer.add(new BufferedNewElement(parent, elementType, elementProperties, time, eventType, eventProperties, handle));
      return handle;
   }

   public SharedElementHandle share(PrivateElementHandle element)
   {
      // The id stays null until processResponseElements copies it from the private element.
      SharedElementHandle shared = new SharedElementHandle(null);
      shares.add(new Buffered<>(element, shared));
      return shared;
   }

   public TransferableElement transfer(PrivateElementHandle element)
   {
      var transferable = new TransferableElement();
      transfers.add(new Buffered<>(element, transferable));
      return transferable;
   }

   /**
    * Assigns indices to objects. This has to happen <b>in the order that they will be encoded in the data transfer object</b> because
    * the rest of the data refers to array indices.
    */
   private static abstract class AbstractUses<H, U>
   {
      private final Map<H, Integer> elements = new HashMap<>();
      private final List<U> uses = new ArrayList<>();
      private int nextIndex = 0;

      /**
       * Returns the handle's index; on first sight it appends a use entry and takes the next
       * index. Example: for a new element under root followed by an event on it, getIndex(root)
       * gives 0 with one use entry, add(child) reserves 1, and the event's getIndex(child) finds 1
       * without adding an entry.
       */
      public int getIndex(H handle)
      {
         return elements.computeIfAbsent(handle, h -> {
            uses.add(createUse(h));
            return nextIndex++;
         });
      }

      protected abstract U createUse(H handle);

      /**
       * Reserves the next index with no use entry, for objects defined inside this chunk. Because
       * getIndex draws from the same counter, an index can be larger than the size of the uses
       * list.
       */
      public void add(H handle)
      {
         final var elemIndex = nextIndex++;
         elements.put(handle, elemIndex);
      }

      public List<U> getUses()
      {
         return uses;
      }
   }

   private static class ElementUses extends AbstractUses<ParentElementHandle, UseElement>
   {
      @Override
      protected UseElement createUse(ParentElementHandle handle)
      {
         return handle.toUseElement();
      }
   }

   private static class TypeUses extends AbstractUses<AbstractTypeHandle, UseType>
   {
      /**
       * A type use names its schema by index, so looking up a type may also add a schema use.
       */
      private final SchemaUses schemas;
      @Override
      protected UseType createUse(AbstractTypeHandle handle)
      {
         return new UseType(
               schemas.getIndex(handle.getSchema()),
               handle.getIndex());
      }
      public TypeUses(SchemaUses schemas)
      {
         super();
         this.schemas = schemas;
      }
   }

   private static class SchemaUses extends AbstractUses<SchemaHandle, UseSchema>
   {
      @Override
      protected UseSchema createUse(SchemaHandle handle)
      {
         return new UseSchema(handle.getSchemaId());
      }
   }

   public LogChunkRequest write()
   {
      List<LogChunkItem> items = new ArrayList<>();

      final var schemaUses = new SchemaUses();
      final var elementTypeUses = new TypeUses(schemaUses);
      final var eventTypeUses = new TypeUses(schemaUses);
      final var elementUses = new ElementUses();

      // This must come before the item loop, so that the registrations defined in this chunk hold
      // the first indices.
      if (schemaChunk != null) schemaChunk.addUses(schemaUses, elementTypeUses, eventTypeUses);

      for (var item : buffer)
      {
         // For an event this is the target element; for a new element it is the parent.
         int elementIndex = elementUses.getIndex(item.getReferencedElement());
         int eventTypeIndex = eventTypeUses.getIndex(item.getReferencedEventType());
         if (item instanceof BufferedEvent)
         {
            items.add(((BufferedEvent)item).toEvent(elementIndex, eventTypeIndex));
         }
         else
         {
            final var newElem = (BufferedNewElement)item;
            int elementTypeIndex = elementTypeUses.getIndex(newElem.getElementType());
            items.add(newElem.toNewElement(elementIndex, elementTypeIndex, eventTypeIndex));
            // The child's index is reserved after its NewElement item is added, so later items
            // refer to the child by the next index.
            elementUses.add(newElem.element);
         }
      }

      // Shares refer to their element by element index, and a shared element that no item
      // referenced gets its own use entry here.
      List<Integer> shareIndices = new ArrayList<>(shares.size());
      for (var share : shares)
      {
         final var index = elementUses.getIndex(share.getInput());
         shareIndices.add(index);
      }

      // This is built before the uses lists are read, because resolving the schemas of type
      // registrations may add schema uses.
      var schemaRequest = schemaChunk != null ? schemaChunk.toRequest(schemaUses) : null;
      return new LogChunkRequest(
            new LogChunkUses(
               schemaUses.getUses(),
               elementTypeUses.getUses(),
               eventTypeUses.getUses(),
               elementUses.getUses()),
            schemaRequest,
            items,
            shareIndices);
   }

   public void processResponse(LogChunkResponse response)
   {
      if (schemaChunk != null) schemaChunk.processResponse(response.getSchemas());
      processResponseElements(response.getElementIds());
   }

   private void processResponseElements(List<String> elementIds)
   {
      // The response holds ids only for new elements whose parent is not private, in buffer order.
      var idIterator = elementIds.iterator();
      for (var item : buffer)
      {
         var ref = item.getReferencedElement();
         // The referenced element is private - IDs are derived locally from it.
         if (ref instanceof PrivateElementHandle)
         {
            var privateHandle = (PrivateElementHandle)ref;
            if (item instanceof BufferedEvent)
            {
               // Events on a private element also advance its local id state, so both item kinds
               // must be walked in the same order as in write.
               privateHandle.incrementLocalId();
            }
            else
            {
               ((BufferedNewElement)item).element.setRelativeId(privateHandle.assignLocalId());
            }
         }
         // This element is not private - so, if we are creating it as a new element, we have to consume
         // an ID in the element ID list.
         else if (item instanceof BufferedNewElement)
         {
            ((BufferedNewElement)item).element.setRelativeId(idIterator.next());
         }
      }
      // Runs after the buffer loop, once the new elements have their relative ids.
      for (var share : shares)
      {
         share.getOutput().setId(share.getInput().getId());
      }
      for (var transfer : transfers)
      {
         // Each transfer's token comes from calling transfer() on its private element.
         transfer.getOutput().setToken(transfer.getInput().transfer());
      }
      // Leftover ids mean the response does not match this chunk; too few ids would already have
      // thrown from next().
      if (idIterator.hasNext()) throw new IllegalStateException();
   }

   /**
    * Lets write and processResponse treat events and new elements alike, through the element and
    * event type each one refers to.
    */
   public static interface BufferedItem
   {
      ParentElementHandle getReferencedElement();
      EventTypeHandle getReferencedEventType();
   }

   public static class BufferedEvent implements BufferedItem
   {
      private final ElementHandle element;
      private final long time;
      private final EventTypeHandle type;
      private final Map<String, Object> properties;
      private final boolean isEnd;
      /**
       * The element the event is logged on.
       */
      @Override
      public ElementHandle getReferencedElement()
      {
         return element;
      }
      @Override
      public EventTypeHandle getReferencedEventType()
      {
         return type;
      }
      /**
       * The indices are positions in the use tables that write computes.
       */
      public Event toEvent(int parentIndex, int eventTypeIndex)
      {
         return new Event(
               parentIndex,
               time,
               eventTypeIndex,
               properties,
               isEnd);
      }
      public BufferedEvent(
            ElementHandle element,
            long time,
            EventTypeHandle type,
            Map<String, Object> properties,
            boolean isEnd)
      {
         super();
         this.element = element;
         this.time = time;
         this.type = type;
         this.properties = properties;
         this.isEnd = isEnd;
      }
   }
   public static class BufferedNewElement implements BufferedItem
   {
      private final ParentElementHandle parent;
      private final ElementTypeHandle elementType;
      private final Map<String, Object> elementProperties;
      private final long time;
      private final EventTypeHandle eventType;
      private final Map<String, Object> eventProperties;
      private final PrivateElementHandle element;
      /**
       * Returns the parent, not the new element; write numbers the new element separately through
       * add.
       */
      @Override
      public ParentElementHandle getReferencedElement()
      {
         return parent;
      }
      @Override
      public EventTypeHandle getReferencedEventType()
      {
         return eventType;
      }
      public NewElement toNewElement(int parentIndex, int elementTypeIndex, int eventTypeIndex)
      {
         return new NewElement(
               parentIndex,
               elementTypeIndex,
               elementProperties,
               time,
               eventTypeIndex,
               eventProperties);
      }
      public BufferedNewElement(
            ParentElementHandle parent,
            ElementTypeHandle elementType,
            Map<String, Object> elementProperties,
            long time,
            EventTypeHandle eventType,
            Map<String, Object> eventProperties,
            PrivateElementHandle element)
      {
         super();
         this.parent = parent;
         this.elementType = elementType;
         this.elementProperties = elementProperties;
         this.time = time;
         this.eventType = eventType;
         this.eventProperties = eventProperties;
         this.element = element;
      }
      public ElementTypeHandle getElementType()
      {
         return elementType;
      }
   }
   /**
    * Pairs a buffered input with the handle returned to the caller, which is filled in once the
    * response is processed.
    */
   public static class Buffered<I, O extends Flushable>
   {
      private final I input;
      private final O output;
      public Buffered(I input, O output)
      {
         super();
         this.input = input;
         this.output = output;
      }
      public I getInput()
      {
         return input;
      }
      public O getOutput()
      {
         return output;
      }
   }
}
