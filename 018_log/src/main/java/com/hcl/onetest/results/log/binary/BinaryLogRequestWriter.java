/*
 * Encodes log instructions as a binary stream. Each public add method writes an opcode byte
 * followed by its operands. Every handle an instruction refers to is first turned into a sequence
 * number by the uses table. Each new handle is queued on delayedHandles and, where later
 * instructions may refer to it, declared in the uses table after its instruction is written.
 * Attachment values met in property sets are not written inline: they are collected in
 * bufferAttachments and numbered in attachmentHandleIndices. switchToAttachmentWriter later hands
 * both the stream and those numbers to a BinaryAttachmentWriter. Timestamps are written as deltas
 * from the previous timestamp.
 */
package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.AttachmentHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.IBufferAttachment;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativeEventHandle;
import com.hcl.onetest.results.log.buffer.RelativePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeReference;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.util.AcceptableMediaTypes;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.SneakyThrows;

/**
 * Writes the entire log instructions at the start of the binary request.
 */
public class BinaryLogRequestWriter {

  /**
   * Every handle this writer creates is queued here before or while its instruction is written.
   */
  protected final OutboundLogHandles delayedHandles;
  private final BinaryFlexOutputStream out;
  /**
   * Attachments in the order their property values were written; position i matches index i in
   * attachmentHandleIndices.
   */
  private final List<IBufferAttachment> bufferAttachments;
  /**
   * Insertion-ordered, and each value is the map size at insertion, so handles are numbered 0, 1,
   * 2 in the order they were added; BinaryAttachmentWriter writes these numbers as local indices.
   */
  private final Map<AttachmentHandle, Integer> attachmentHandleIndices = new LinkedHashMap<>();
  /**
   * Resolves handles to the sequence numbers written in place of full handles, and records handles
   * declared by earlier instructions.
   */
  protected final UsesTable uses;

  /**
   * Previous timestamp passed to writeTime, shared by events and activity starts; starting at 0
   * means the first time is written in full.
   */
  private long lastTime = 0;

  /**
   * Creates a new request writer.
   */
  public BinaryLogRequestWriter(OutputStream os, OutboundLogHandles delayedHandles) {
    this.out = new BinaryFlexOutputStream(os);
    this.delayedHandles = delayedHandles;
    this.bufferAttachments = new ArrayList<>();
    // The inline table's HandleWriter wraps this same stream, so handle definitions it writes land
    // among the instructions.
    this.uses = new InlineUsesTable(new HandleWriter(this.out));
  }

  /**
   * Lets subclasses supply a different uses table; the stream and attachment state are set up as
   * in the public constructor.
   */
  protected BinaryLogRequestWriter(OutputStream os, OutboundLogHandles delayedHandles, UsesTable uses) {
    this.out = new BinaryFlexOutputStream(os);
    this.delayedHandles = delayedHandles;
    this.bufferAttachments = new ArrayList<>();
    this.uses = uses;
  }

  @SneakyThrows
  private <T> void writeCollection(Collection<T> collection, Consumer<T> writeMethod) {
    this.out.writeFlexInt(collection.size());
    collection.forEach(writeMethod);
  }

  /**
   * Writes a Register Schema instruction.
   *
   * @return The schema registration, holding the handles of the schema and of its types.
   */
  @SneakyThrows
  public SchemaRegistration addRegisterSchema(Schema schema) {
    // The registration is queued before any bytes are written; its handles come from the schema
    // itself.
    SchemaRegistration registration = new SchemaRegistration(schema);
    this.delayedHandles.queue(registration);

    this.out.writeByte(20); // Register Schema
    // Order read back: coordinates, dependencies, activity types, event types, enumeration types,
    // each collection prefixed by its count.
    writeSchemaCoordinates(schema.coordinates());
    writeCollection(schema.dependencies(), this::writeSchemaCoordinates);
    writeCollection(schema.activityTypes(), this::writeActivityType);
    writeCollection(schema.eventTypes(), this::writeEventType);
    writeCollection(schema.enumerationTypes(), this::writeEnumerationType);

    // Declared after the instruction is written, so later instructions can refer to the schema and
    // its types by sequence number.
    this.uses.schemas().declare(registration.getHandle());
    Arrays.stream(registration.getActivityTypeHandles()).forEach(this.uses.activityTypes()::declare);
    Arrays.stream(registration.getEventTypeHandles()).forEach(this.uses.eventTypes()::declare);

    return registration;
  }

  /**
   * Writes a Register Activity Type instruction.
   *
   * @return The activity type handle, which may be used to instruct new activities.
   */
  @SneakyThrows
  public ActivityTypeHandle addRegisterActivityType(SchemaHandle schema, ActivityType type) {
    ActivityTypeHandle ret = new ActivityTypeHandle(schema);
    this.delayedHandles.queue(ret);
    // Resolved before the opcode is written, so any handle data the uses table emits for an unseen
    // schema precedes this instruction.
    int schemaSeq = this.uses.schemas().getOrAssignIndex(schema);

    this.out.writeByte(21); // Register Activity Type
    this.uses.writeHandleIndex(schemaSeq, this.out);
    writeActivityType(type);

    // Declaring the new type lets addStartActivity resolve it to a sequence number.
    this.uses.activityTypes().declare(ret);
    return ret;
  }

  /**
   * Writes a Register Event Type instruction.
   *
   * @return The event type handle, which may be used to instruct new events.
   */
  @SneakyThrows
  public EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type) {

    EventTypeHandle ret = new EventTypeHandle(schema);
    this.delayedHandles.queue(ret);
    // Same sequencing as addRegisterActivityType: resolve, write opcode, write schema index, then
    // the type body.
    int schemaSeq = this.uses.schemas().getOrAssignIndex(schema);

    this.out.writeByte(22); // Register Event Type
    this.uses.writeHandleIndex(schemaSeq, this.out);
    writeEventType(type);

    this.uses.eventTypes().declare(ret);
    return ret;
  }

  @SneakyThrows
  private void writeSchemaCoordinates(SchemaCoordinates coordinates) {
    this.out.writeFlexString(coordinates.namespace());
    this.out.writeFlexInt(coordinates.version());
    this.out.writeFlexInt(coordinates.revision());
  }

  @SneakyThrows
  private void writeTypeReference(TypeReference ref) {
    // Shifts the schema index by one, so schemaIndex -1 is written as 0 and 0 as 1.
    this.out.writeFlexInt(ref.schemaIndex() + 1);
    this.out.writeFlexString(ref.type());
  }

  @SneakyThrows
  private void writeEventTypeReference(EventTypeReference ref) {
    TypeReference parent = ref.parent();
    if (parent != null) {
      // Parent presence and parent schema share one integer: 0 means no parent, otherwise
      // schemaIndex + 2, so a parent with schemaIndex -1 is written as 1 and never collides with
      // 0.
      this.out.writeFlexInt(parent.schemaIndex() + 2);
      this.out.writeFlexString(parent.type());
    }
    else {
      this.out.writeFlexInt(0); // parent absent
    }
    this.out.writeFlexInt(ref.schemaIndex() + 1);
    this.out.writeFlexString(ref.type());
  }

  @SneakyThrows
  private void writePropertyDeclaration(Property property) {
    this.out.writeFlexString(property.name());

    // Bit 0 holds the required flag; writePropertyType ORs the kind code into the higher bits of
    // the same byte.
    int flags = 0;

    if (property.required())
      flags |= 1;

    writePropertyType(flags, property.type());
  }

  private void writePropertyType(int flags, PropertyType type) throws IOException {
    // Kind codes are multiples of 4, leaving bit 0 for the required flag: STRING 4, INTEGER 8,
    // FLOAT 12, BOOLEAN 16, DURATION 20, ENUM 28. A required STRING is therefore 1 | 4 = 5.
    switch (type.kind()) {
    case BLOB:
      AcceptableMediaTypes ct = type.contentType();
      boolean universal = ct.isUniversal();
      // The BLOB code is shifted left by one: universal gives 24, otherwise 32, followed by the
      // content type text. A required universal blob is therefore 1 | 24 = 25.
      int typeFlag = universal ? 12 : 16;

      this.out.writeByte(flags | (typeFlag << 1));
      if (!universal) {
        this.out.writeFlexString(ct.toString());
      }
      break;
    case BOOLEAN:
      this.out.writeByte(flags | 16);
      break;
    case DURATION:
      this.out.writeByte(flags | 20);
      break;
    case ENUM:
      this.out.writeByte(flags | 28);
      // An enum property also names its enumeration type through a type reference.
      writeTypeReference(type.enumType());
      break;
    case FLOAT:
      this.out.writeByte(flags | 12);
      break;
    case INTEGER:
      this.out.writeByte(flags | 8);
      break;
    case STRING:
      this.out.writeByte(flags | 4);
      break;
    default:
      // Any kind not listed above fails here instead of writing an unreadable byte.
      throw new IllegalStateException();
    }
  }

  @SneakyThrows
  private void writeActivityType(ActivityType type) {
    this.out.writeFlexString(type.id());
    writeCollection(type.inheritedActivities(), this::writeTypeReference);
    writeCollection(type.properties(), this::writePropertyDeclaration);
  }

  @SneakyThrows
  private void writeEventType(EventType type) {
    this.out.writeFlexString(type.id());
    // The flag byte comes before the optional references so a reader knows which of them follow;
    // they are written in the same order as the flag bits.
    this.out.writeByte(getEventTypeFlags(type));
    if (type.parentActivity() != null) {
      writeTypeReference(type.parentActivity());
    }
    if (type.startedActivity() != null) {
      writeTypeReference(type.startedActivity());
    }
    writeCollection(type.inheritedEvents(), this::writeEventTypeReference);
    writeCollection(type.properties(), this::writePropertyDeclaration);
  }

  /**
   * Bit 0 means a parent activity follows, bit 1 a started activity, bit 2 an end event. For
   * example, a parent without a started activity on an end event gives 1 | 4 = 5.
   */
  private int getEventTypeFlags(EventType type) {
    int ret = 0;

    if (type.parentActivity() != null)
      ret |= 1;
    if (type.startedActivity() != null)
      ret |= 2;
    if (type.isEndEvent())
      ret |= 4;
    return ret;
  }

  @SneakyThrows
  private void writeEnumerationType(EnumerationType type) {
    this.out.writeFlexString(type.id());
    // Anonymous class so @SneakyThrows can let writeFlexString's IOException through the Consumer.
    writeCollection(type.values(), new Consumer<String>() {
      @Override
      @SneakyThrows
      public void accept(String v) {
        BinaryLogRequestWriter.this.out.writeFlexString(v);
      }
    });
  }

  /**
   * Writes the count, then for each property its name, a tag byte and the value. Tags are: 1
   * String, 2 Integer/Short/Byte, 3 Long, 4 Float, 5 Double, 6 Boolean, 7 Duration, and 8, 9 or 16
   * for attachments. Any other type throws IllegalStateException, and a null value throws
   * NullPointerException from value.getClass().
   */
  private void writeProperties(ILogProperties properties, Supplier<AttachmentHandle> attachmentHandleSupplier)
      throws IOException {
    this.out.writeFlexInt(properties.size()); // Property Count
    properties.forEach(new BiConsumer<String, Object>() {
      @Override
      @SneakyThrows
      public void accept(String name, Object value) {
        BinaryLogRequestWriter.this.out.writeFlexString(name);

        if (value instanceof Long) {
          BinaryLogRequestWriter.this.out.writeByte(3); //  -> Long
          BinaryLogRequestWriter.this.out.writeFlexSignedLong((Long) value);
        }
        else if (value instanceof String) {
          BinaryLogRequestWriter.this.out.writeByte(1); //  -> String
          BinaryLogRequestWriter.this.out.writeFlexString((String) value);
        }
        else if (value instanceof Double) {
          BinaryLogRequestWriter.this.out.writeByte(5); // -> Double
          BinaryLogRequestWriter.this.out.writeFlexSignedDouble((Double) value);
        }
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
          BinaryLogRequestWriter.this.out.writeByte(2); //  -> Integer
          BinaryLogRequestWriter.this.out.writeFlexSignedInt(((Number) value).intValue());
        }
        else if (value instanceof Float) {
          BinaryLogRequestWriter.this.out.writeByte(4); //  -> Float
          BinaryLogRequestWriter.this.out.writeFlexSignedFloat((Float) value);
        }
        else if (value instanceof Duration) {
          BinaryLogRequestWriter.this.out.writeByte(7); //  -> Duration
          // Seconds, then nanoseconds within that second: 1.5 seconds is written as 1 and
          // 500000000.
          BinaryLogRequestWriter.this.out.writeFlexSignedLong(((Duration) value).getSeconds());
          BinaryLogRequestWriter.this.out.writeFlexSignedInt(((Duration) value).getNano());
        }
        else if (value instanceof Boolean) {
          BinaryLogRequestWriter.this.out.writeByte(6); //  -> Boolean
          BinaryLogRequestWriter.this.out.writeBoolean((Boolean) value);
        }
        else if (value instanceof IAbstractAttachment) {
          // attachment_value
          IAbstractAttachment attachment = (IAbstractAttachment) value;
          // Each attachment property takes the next handle from the supplier. Only its content
          // type descriptor goes inline; the content is registered for the attachment section.
          AttachmentHandle handle = attachmentHandleSupplier.get();

          addAttachment(handle, (IAbstractAttachment) value);
          writeAttachmentValue(attachment.getContentType());
        }
        else {
          throw new IllegalStateException("Unsupported property value type " + value.getClass());
        }
      }
    });
  }

  private void writeAttachmentValue(IAttachmentContentType contentType) throws IOException {
    // Tag 8 has no operand. Tag 9 carries the implicit type's parameters and tag 16 a statically
    // declared content type string. Any other kind throws.
    switch (contentType.kind()) {
    case IMPLICIT:
      this.out.writeByte(8); // -> Implicit
      break;
    case IMPLICIT_WITH_PARAMETERS:
      this.out.writeByte(9); // -> Implicit with parameters
      this.out.writeFlexString(((IAttachmentContentType.IImplicitAttachmentContentType) contentType)
          .getParameters());
      break;
    case STATIC:
      this.out.writeByte(16); // -> Statically declared
      this.out.writeFlexString(((IAttachmentContentType.IStaticAttachmentContentType) contentType)
          .getContentType());
      break;
    default:
      throw new IllegalStateException();
    }
  }

  protected void addAttachment(AttachmentHandle handle, IAbstractAttachment attachment) {
    // List position and map index stay equal as long as each handle is added once.
    this.bufferAttachments.add(IBufferAttachment.create(attachment, handle));
    this.attachmentHandleIndices.put(handle, this.attachmentHandleIndices.size());
  }

  @SneakyThrows
  private void writeTime(long time) {
    // Example: times 1000, 1250 and 1200 are written as 1000, 250 and -50.
    long offset = time - this.lastTime;
    this.out.writeFlexSignedLong(offset);
    this.lastTime = time;
  }

  /**
   * Creates a Add Event instruction.
   */
  @SneakyThrows
  public RelativeEventHandle addEvent(ActivityHandle activity, long time, EventTypeHandle eventType,
      ILogProperties properties, boolean isEnd) {
    // Sequence numbers are resolved before anything is queued or written, so handle data the uses
    // table emits precedes this instruction.
    int activitySeq = this.uses.activities().getOrAssignIndex(activity);
    int eventTypeSeq = this.uses.eventTypes().getOrAssignIndex(eventType);

    // An event handle exists only when the properties carry attachments, since attachments need an
    // owner. Otherwise null is returned and the supplier is built around null.
    RelativeEventHandle handle = properties.hasAttachments() ?
        new RelativeEventHandle(activity) :
        null;
    this.delayedHandles.queueOptionalIfNeeded(handle, activity);

    // 18 marks an event that ends its activity, 17 any other event.
    this.out.writeByte(isEnd ? 18 : 17); // Add Event (final if isEnd)
    // Operand order is fixed: activity, time delta, event type, then properties.
    this.uses.writeHandleIndex(activitySeq, this.out);
    writeTime(time);
    this.uses.writeHandleIndex(eventTypeSeq, this.out);
    writeProperties(properties, eventHandleSupplier(handle));

    return handle;
  }

  /**
   * Creates a Start Activity instruction.
   */
  @SneakyThrows
  public RelativePrivateActivityHandle addStartActivity(ActivityHandle parent, ActivityTypeHandle activityType,
      ILogProperties activityProperties, long time, EventTypeHandle eventType, ILogProperties eventProperties) {
    // The parent, the activity type and the start event's type are all resolved before the new
    // handle exists.
    int parentSeq = this.uses.activities().getOrAssignIndex(parent);
    int activityTypeSeq = this.uses.activityTypes().getOrAssignIndex(activityType);
    int eventTypeSeq = this.uses.eventTypes().getOrAssignIndex(eventType);

    RelativePrivateActivityHandle ret = new RelativePrivateActivityHandle(parent);
    this.delayedHandles.queueIfNeeded(ret, parent);
    this.out.writeByte(19); // Start Activity
    this.uses.writeHandleIndex(parentSeq, this.out);
    this.uses.writeHandleIndex(activityTypeSeq, this.out);
    // Activity properties and start-event properties share the handle ret. The activity's
    // attachments get indices -1, -2, … and the event's get 0, 1, …, so the sign tells them apart.
    writeProperties(activityProperties, activityHandleSupplier(ret));
    // The time and event operands follow the activity properties, matching the Start Activity
    // layout.
    writeTime(time);
    this.uses.writeHandleIndex(eventTypeSeq, this.out);
    writeProperties(eventProperties, eventHandleSupplier(ret));

    // Declared only after the instruction is written, so later events can target the new activity
    // by sequence number.
    this.uses.activities().declare(ret);
    return ret;
  }

  /**
   * Each supplier has its own counter, so every event's attachments are numbered from 0 upward:
   * the first call gives index 0, the next 1.
   */
  private static Supplier<AttachmentHandle> eventHandleSupplier(IActivityChildHandle handle) {
    return new Supplier<AttachmentHandle>() {

      private int nextIndex = 0;

      @Override
      public AttachmentHandle get() {
        return new AttachmentHandle(handle, this.nextIndex++);
      }
    };
  }

  /**
   * Counts downward from -1 so activity attachments never share an index with start-event
   * attachments on the same handle.
   */
  private static Supplier<AttachmentHandle> activityHandleSupplier(RelativePrivateActivityHandle handle) {
    return new Supplier<AttachmentHandle>() {

      private int nextIndex = -1;

      @Override
      public AttachmentHandle get() {
        return new AttachmentHandle(handle, this.nextIndex--);
      }
    };
  }

  /** Creates a Share Activity instruction */
  @SneakyThrows
  public SharedActivityHandle share(IBufferPrivateActivityHandle activity) {
    // The shared handle wraps the private one. It is queued before opcode 33 and the private
    // activity's sequence number are written.
    SharedActivityHandle shared = new SharedActivityHandle(activity);
    this.delayedHandles.queue(shared);
    int activitySeq = this.uses.activities().getOrAssignIndex(activity);

    this.out.writeByte(33);
    this.uses.writeHandleIndex(activitySeq, this.out);

    // The shared handle becomes resolvable by later instructions, like a newly started activity.
    this.uses.activities().declare(shared);
    return shared;
  }

  /**
   * Returns an attachment writer sharing this writer's stream and attachment indices.
   */
  public BinaryAttachmentWriter switchToAttachmentWriter() {
    // Shares the same output stream and the same map object, so local indices written for
    // attachments match those assigned while writing properties. Attachments follow the
    // instruction section in that stream.
    return new BinaryAttachmentWriter(this.out, this.attachmentHandleIndices);
  }

  /**
   * Writes the end of the instruction section.
   */
  @SneakyThrows
  public void writeEnd() {
    // Terminates the instruction section; attachment data written afterwards starts after this
    // byte.
    this.out.writeByte(255); // END
  }

  /**
   * Returns the list of attachments to be sent, in order.
   */
  public List<IBufferAttachment> getBufferAttachments() {
    // Returns the writer's own list, in the same order as the local attachment indices.
    return this.bufferAttachments;
  }

  protected Map<AttachmentHandle, Integer> getAttachmentHandleIndices() {
    return this.attachmentHandleIndices;
  }

  /**
   * Writes handle definitions on behalf of a uses table. Tags are 5 for a schema, 3 for an
   * activity type, 4 for an event type, 2 for an activity id with its next local id, and 1 for an
   * activity id alone.
   */
  protected static final class HandleWriter implements IHandleWriter {

    private final BinaryFlexOutputStream out;

    @Override
    @SneakyThrows
    public void writeSchemaHandle(int schemaId) {
      this.out.writeByte(5); // Schema-handle
      this.out.writeFlexInt(schemaId);
    }

    @Override
    @SneakyThrows
    public void writeActivityTypeHandle(int schemaSeq, int typeIndex, UsesTable uses) {
      this.out.writeByte(3); // Activity-type-handle
      // A type handle names its schema through the uses table's index encoding, followed by the
      // type's position within that schema.
      uses.writeHandleIndex(schemaSeq, this.out);
      this.out.writeFlexInt(typeIndex);
    }

    @Override
    @SneakyThrows
    public void writeEventTypeHandle(int schemaSeq, int typeIndex, UsesTable uses) {
      this.out.writeByte(4); // Event-type-handle
      uses.writeHandleIndex(schemaSeq, this.out);
      this.out.writeFlexInt(typeIndex);
    }

    @Override
    @SneakyThrows
    public void writeActivityHandle(String id, long nextLocalId) {
      // This form also carries the next local id as an unsigned flex long, unlike the id-only form
      // below.
      this.out.writeByte(2); // Activity-handle
      this.out.writeFlexString(id);
      this.out.writeFlexLong(nextLocalId);
    }

    @Override
    @SneakyThrows
    public void writeActivityHandle(String id) {
      this.out.writeByte(1);
      this.out.writeFlexString(id);
    }

    public HandleWriter(BinaryFlexOutputStream out) {
      this.out = out;
    }

  }
}
