package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.data.client.buffer.AttachmentHandle;
import com.hcl.onetest.results.data.client.buffer.IBufferAttachment;
import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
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
import com.hcl.onetest.results.log.schema.PropertyTrait;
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Serializes log requests into the binary log format.
 */
public class BinaryLogRequestWriter {

	protected final OutboundLogHandles delayedHandles;

	final BinaryFlexOutputStream out;

	@Getter
	private final List<IBufferAttachment> bufferAttachments;

	@Getter
	protected final LogUsesTable uses;

	/**
	 * Maps each attachment handle to a monotonic "index" giving the order in which the handles were added to the buffer.
	 */
	@Getter
	private final Map<AttachmentHandle, Integer> attachmentHandleIndices = new LinkedHashMap<>();

	private long lastTime = 0;

	public BinaryLogRequestWriter(OutputStream os, OutboundLogHandles delayedHandles) {
		this.out = new BinaryFlexOutputStream(os);
		this.delayedHandles = delayedHandles;

		bufferAttachments = new ArrayList<>();

		uses = new InlineLogUsesTable(new LogHandleWriter(out));
	}

	protected BinaryLogRequestWriter(OutputStream os, OutboundLogHandles delayedHandles, LogUsesTable uses) {
		this.out = new BinaryFlexOutputStream(os);
		this.delayedHandles = delayedHandles;

		bufferAttachments = new ArrayList<>();

		this.uses = uses;
	}

	/**
	 * Write the size of a collection and then a list of its contents.
	 */
	@SneakyThrows
	private <T> void writeCollection(Collection<T> collection, Consumer<T> writeMethod) {
		out.writeFlexInt(collection.size());
		collection.forEach(writeMethod);
	}

	/**
	 * Register a new schema
	 *
	 * @param schema A new schema to add
	 * @return An instance of {@link SchemaRegistration} which allows clients to reference all of the types contained in the
	 * registered schema.
	 */
	@SneakyThrows
	public SchemaRegistration addRegisterSchema(Schema schema) {
		// Callers use the handle to reference this schema or any child ${foo}Type
		SchemaRegistration registration = new SchemaRegistration(schema);
		// The registration is queued before any bytes are written, so its handle is pending while
		// this request is in the buffer.
		delayedHandles.queue(registration);

		// This request writes, in order: tag 20, the coordinates, the dependencies, the activity
		// types, the event types and the enumeration types.
		out.writeByte(20);

		writeSchemaCoordinates(schema.coordinates());

		// Declare any dependency schemas used
		writeCollection(schema.dependencies(), this::writeSchemaCoordinates);

		writeCollection(schema.activityTypes(), this::writeActivityType);

		writeCollection(schema.eventTypes(), this::writeEventType);

		writeCollection(schema.enumerationTypes(), this::writeEnumerationType);

		// The schema and its types are declared only after the body is written, so they become
		// available for later requests to reference.
		uses.schemas().declare(registration.getHandle());
		Arrays.stream(registration.getActivityTypeHandles()).forEach(uses.activityTypes()::declare);
		Arrays.stream(registration.getEventTypeHandles()).forEach(uses.eventTypes()::declare);

		return registration;
	}

	/**
	 * Register an activity type
	 *
	 * @param schema Schema to which this type belongs
	 * @param type   The activity type to register
	 * @return Handle for referencing the activity
	 */
	@SneakyThrows
	public ActivityTypeHandle addRegisterActivityType(SchemaHandle schema, ActivityType type) {
		ActivityTypeHandle ret = new ActivityTypeHandle(schema);
		delayedHandles.queue(ret);

		// Indices are looked up before the tag byte because getOrAssignIndex may write an inline
		// handle definition to the same stream, and that definition must come first.
		int schemaSeq = uses.schemas().getOrAssignIndex(schema);

		out.writeByte(21);
		// Schema handle
		uses.writeHandleIndex(schemaSeq, out);
		// Activity type declaration
		writeActivityType(type);

		uses.activityTypes().declare(ret);

		return ret;
	}

	/**
	 * Register an event type
	 *
	 * @param schema Schema to which this type belongs
	 * @param type   The event type to register
	 * @return Handle for referencing the event
	 */
	@SneakyThrows
	public EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type) {
		EventTypeHandle ret = new EventTypeHandle(schema);
		delayedHandles.queue(ret);

		int schemaSeq = uses.schemas().getOrAssignIndex(schema);

		out.writeByte(22);
		// Schema handle
		uses.writeHandleIndex(schemaSeq, out);
		// Event type declaration
		writeEventType(type);

		uses.eventTypes().declare(ret);

		return ret;
	}

	@SneakyThrows
	private void writeSchemaCoordinates(SchemaCoordinates coordinates) {
		out.writeFlexString(coordinates.namespace());
		out.writeFlexInt(coordinates.version());
		out.writeFlexInt(coordinates.revision());
	}

	@SneakyThrows
	private void writeTypeReference(TypeReference ref) {
		// The schema index is shifted up by one when written, so -1 is written as 0 and 0 as 1.
		out.writeFlexInt(ref.schemaIndex() + 1);
		out.writeFlexString(ref.type());
	}

	@SneakyThrows
	private void writeEventTypeReference(EventTypeReference ref) {
		TypeReference parent = ref.parent();
		if (parent != null) {
			// Adding 2 keeps the written value at 1 or more whenever a parent is present, because
			// 0 is reserved below to mean "no parent". A parent schema index of 0 is written as 2.
			out.writeFlexInt(parent.schemaIndex() + 2);
			out.writeFlexString(parent.type());
		} else {
			out.writeFlexInt(0);
		}
		out.writeFlexInt(ref.schemaIndex() + 1);
		out.writeFlexString(ref.type());
	}

	/**
	 * Shift applied to the property type code when it is combined with the declaration flags.
	 */
	private static final int PROP_TYPE_SHIFT = 3;

	/**
	 * Set on required properties
	 */
	private static final int PROP_REQUIRED_FLAG = 0x01;

	/**
	 * Indicates that the property declaration contains traits.
	 */
	private static final int PROP_TRAITS_FLAG = 1 << 1;

	/**
	 * Indicates that the property declaration is followed by a constant value of the property.
	 */
	private static final int PROP_CONSTANT_FLAG = 1 << 2;

	@SneakyThrows
	private void writePropertyDeclaration(Property property) {
		out.writeFlexString(property.name());

		int flags = 0;
		if (property.required())
			flags |= PROP_REQUIRED_FLAG;

		boolean hasTraits = !property.traits().isEmpty();
		if (hasTraits)
			flags |= PROP_TRAITS_FLAG;

		boolean isConstant = property.constantValue() != null;
		if (isConstant)
			flags |= PROP_CONSTANT_FLAG;

		// The flag bits take the low three bits: 0x01 for required, 0x02 for traits and 0x04 for
		// constant. The type code is shifted above them. For example, a required STRING is 0x01 |
		// (2 << 3) = 0x11.
		writePropertyType(flags, PROP_TYPE_SHIFT, property.type());

		if (hasTraits)
			writeCollection(property.traits(), this::writePropertyTrait);

		if (isConstant) {
			// The constant value comes after the type byte and any traits, which matches the order
			// of the flag bits a reader checks.
			writePropertyConstant(property.type(), property.constantValue());
		}
	}

	private void writePropertyType(int flags, int shift, PropertyType type) throws IOException {
		switch (type.kind()) {
			case LIST -> {
				out.writeByte(flags | (1 << shift));
				// A nested item type is written as its own byte with no flags and a shift of 1.
				// For example, a list of strings writes (1 << 3) followed by (2 << 1) = 4.
				writePropertyType(0, 1, type.itemType());
			}
			case MAP -> {
				out.writeByte(flags | (3 << shift));
				writePropertyType(0, 1, type.itemType());
			}
			case STRING -> {
				out.writeByte(flags | (2 << shift));
			}
			case JSON -> {
				out.writeByte(flags | (5 << shift));
			}
			case INTEGER -> {
				out.writeByte(flags | (4 << shift));
			}
			case FLOAT -> {
				out.writeByte(flags | (6 << shift));
			}
			case DURATION -> {
				out.writeByte(flags | (10 << shift));
			}
			case BOOLEAN -> {
				out.writeByte(flags | (8 << shift));
			}
			case BLOB -> {
				AcceptableMediaTypes ct = type.contentType();
				boolean universal = ct.isUniversal();
				// A universal BLOB writes only its type code. Any other BLOB uses a different
				// code, and its content type string follows it.
				int typeFlag = universal ? 12 : 16;
				out.writeByte(flags | (typeFlag << shift));
				if (!universal) {
					out.writeFlexString(ct.toString());
				}
			}
			case ENUM -> {
				out.writeByte(flags | (14 << shift));
				writeTypeReference(type.enumType());
			}
			default -> {
				throw new IllegalStateException();
			}
		}
	}

	@SneakyThrows
	private void writePropertyTrait(PropertyTrait trait) {
		String value = trait.value();
		// The leading byte tells a reader whether a value string follows the trait name.
		out.writeByte(value == null ? 0 : 1);
		out.writeFlexString(trait.name());
		if (value != null) {
			out.writeFlexString(value);
		}
	}

	private void writePropertyConstant(PropertyType type, Object value) throws IOException {
		switch (type.kind()) {
			case LIST -> {
				// Each constant value is cast to the Java type that matches its property kind; a
				// value of any other type throws ClassCastException.
				List<?> list = (List<?>) value;
				out.writeFlexInt(list.size());
				for (Object o : list) {
					writePropertyConstant(type.itemType(), o);
				}
			}
			case MAP -> {
				Map<String, ?> map = (Map<String, ?>) value;
				out.writeFlexInt(map.size());
				for (Map.Entry<String, ?> e : map.entrySet()) {
					out.writeFlexString(e.getKey());
					writePropertyConstant(type.itemType(), e.getValue());
				}
			}
			case STRING, JSON -> {
				out.writeFlexString((String) value);
			}
			case ENUM -> {
				// An ENUM constant is written as an Integer, unsigned, while an INTEGER constant
				// must be a Long.
				out.writeFlexInt((Integer) value);
			}
			case INTEGER -> {
				out.writeFlexSignedLong((Long) value);
			}
			case FLOAT -> {
				out.writeFlexSignedDouble((Double) value);
			}
			case BOOLEAN -> {
				out.writeBoolean((Boolean) value);
			}
			case DURATION -> {
				writeDuration((Duration) value);
			}
			case BLOB -> {
				out.writeFlexInt(((byte[]) value).length);
				out.write((byte[]) value);
			}
			default -> {
				throw new IllegalStateException();
			}
		}
	}

	@SneakyThrows
	private void writeActivityType(ActivityType type) {
		out.writeFlexString(type.id());

		writeCollection(type.inheritedActivities(), this::writeTypeReference);

		writeCollection(type.properties(), this::writePropertyDeclaration);
	}

	@SneakyThrows
	private void writeEventType(EventType type) {
		out.writeFlexString(type.id());

		// Compute flags based on what optional stuff is included
		out.writeByte(getEventTypeFlags(type));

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
	 * @param type Event type
	 * @return Byte-length integer w/ bit flags indicating what information is included in the event.
	 */
	private static int getEventTypeFlags(EventType type) {
		int ret = 0;
		if (type.parentActivity() != null)
			ret = ret | 0x01;
		if (type.startedActivity() != null)
			ret = ret | 0x02;

		if (type.isEndEvent())
			ret = ret | 0x04;

		return ret;
	}

	@SneakyThrows
	private void writeEnumerationType(EnumerationType type) {
		out.writeFlexString(type.id());
		writeCollection(type.values(), new Consumer<>() {
			@Override
			@SneakyThrows
			public void accept(String v) {
				out.writeFlexString(v);
			}
		});
	}

	/**
	 * Write properties for an activity or event
	 *
	 * @param properties               - Properties to write
	 * @param attachmentHandleSupplier - Attachment handle supplier for the activity/event
	 * @throws IOException - If there is an error writing
	 */
	private void writeProperties(
			ILogProperties properties,
			Supplier<AttachmentHandle> attachmentHandleSupplier) throws IOException {
		out.writeFlexInt(properties.size());

		properties.forEach(new BiConsumer<>() {
			@Override
			@SneakyThrows
			public void accept(String name, Object value) {
				out.writeFlexString(name);
				writeValue(value, attachmentHandleSupplier);
			}
		});
	}

	void writeValue(
			Object value,
			Supplier<AttachmentHandle> attachmentHandleSupplier) throws IOException {
		if (value instanceof Long) {
			out.writeByte(3);
			out.writeFlexSignedLong((long) value);
		} else if (value instanceof String) {
			out.writeByte(1);
			out.writeFlexString((String) value);
		} else if (value instanceof Double) {
			out.writeByte(5);
			out.writeFlexSignedDouble((double) value);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			out.writeByte(2);
			out.writeFlexSignedInt(((Number) value).intValue());
		} else if (value instanceof Float) {
			out.writeByte(4);
			out.writeFlexSignedFloat((float) value);
		} else if (value instanceof Duration) {
			// seconds(long) + nanos(int)
			out.writeByte(7);
			writeDuration((Duration) value);
		} else if (value instanceof Boolean) {
			out.writeByte(6);
			out.writeBoolean((boolean) value);
		} else if (value instanceof IAbstractAttachment) {
			IAbstractAttachment attachment = (IAbstractAttachment) value;
			// Each attachment uses up the next handle from the supplier, so handle indices follow
			// the order of the attachments within this property set, including those nested in
			// collections and maps.
			AttachmentHandle handle = attachmentHandleSupplier.get();
			addAttachment(handle, (IAbstractAttachment) value);

			// The tag byte (8, 9 or 16) comes from the content type kind and is written after the
			// attachment is buffered. The attachment bytes themselves are not written inline.
			writeAttachmentValue(attachment.getContentType());
		} else if (value instanceof Collection<?>) {
			out.writeByte(10);
			Collection<?> coll = (Collection<?>) value;
			out.writeFlexInt(coll.size());
			for (Object o : coll)
				writeUncheckedValue(o, attachmentHandleSupplier);
		} else if (value instanceof Map) {
			out.writeByte(11);
			Map<String, ?> map = (Map<String, ?>) value;
			out.writeFlexInt(map.size());
			for (Map.Entry<String, ?> e : map.entrySet()) {
				out.writeFlexString(e.getKey());
				writeUncheckedValue(e.getValue(), attachmentHandleSupplier);
			}
		} else if (value instanceof Object[]) {
			// Object arrays reuse the collection tag 10, so a reader cannot tell them apart from a
			// Collection.
			out.writeByte(10);
			Object[] array = (Object[]) value;
			out.writeFlexInt(array.length);
			for (Object o : array)
				writeUncheckedValue(o, attachmentHandleSupplier);
		} else if (value instanceof int[]) {
			out.writeByte(12);
			int[] array = (int[]) value;
			out.writeFlexInt(array.length);
			for (int i : array)
				out.writeFlexSignedInt(i);
		} else if (value instanceof long[]) {
			out.writeByte(13);
			long[] array = (long[]) value;
			out.writeFlexInt(array.length);
			for (long l : array)
				out.writeFlexSignedLong(l);
		} else if (value instanceof double[]) {
			out.writeByte(15);
			double[] array = (double[]) value;
			out.writeFlexInt(array.length);
			for (double d : array)
				out.writeFlexSignedDouble(d);
		} else if (value instanceof float[]) {
			out.writeByte(14);
			float[] array = (float[]) value;
			out.writeFlexInt(array.length);
			for (float f : array)
				out.writeFlexSignedFloat(f);
		} else if (value instanceof boolean[]) {
			out.writeByte(17);
			boolean[] array = (boolean[]) value;
			out.writeFlexInt(array.length);
			for (boolean b : array)
				out.writeBoolean(b);
		} else {
			// A null value at the top level reaches this line and fails with NullPointerException
			// on getClass.
			throw new IllegalArgumentException("Unsupported property value type " + value.getClass());
		}
	}

	private void writeUncheckedValue(
			@Nullable Object value,
			Supplier<AttachmentHandle> attachmentHandleSupplier) throws IOException {
		// Nulls inside a collection or map are rejected with a clearer message than the top-level
		// case gives.
		if (value == null) {
			throw new IllegalArgumentException("Unsupported null value in collection/map ");
		}

		writeValue(value, attachmentHandleSupplier);
	}

	private void writeDuration(Duration value) throws IOException {
		out.writeFlexSignedLong(value.getSeconds());
		out.writeFlexSignedInt(value.getNano());
	}

	private void writeAttachmentValue(IAttachmentContentType contentType) throws IOException {
		switch (contentType.kind()) {
			case IMPLICIT -> out.writeByte(8);
			case IMPLICIT_WITH_PARAMETERS -> {
				out.writeByte(9);
				out.writeFlexString(
						((IAttachmentContentType.IImplicitAttachmentContentType) contentType).getParameters());
			}
			case STATIC -> {
				out.writeByte(16);
				out.writeFlexString(
						((IAttachmentContentType.IStaticAttachmentContentType) contentType).getContentType());
			}
			default -> throw new IllegalStateException();
		}
	}

	/**
	 * Add an attachment to the upload buffer. These attachments are later sorted and referenced by their {@link
	 * AttachmentHandle}
	 *
	 * @param handle     - Handle which will eventually be used to reference the attachment.
	 * @param attachment - Attachment object to store.
	 */
	protected void addAttachment(AttachmentHandle handle, IAbstractAttachment attachment) {
		bufferAttachments.add(IBufferAttachment.create(attachment, handle));
		// Indices count up from 0 in insertion order, so the first attachment gets 0 and the third
		// gets 2. A handle that is already present keeps its first position in the map but gets a
		// new index value.
		attachmentHandleIndices.put(handle, attachmentHandleIndices.size());
	}

	/**
	 * Write the timestamp as an offset relative to the previous
	 *
	 * @param time Timestamp to write
	 */
	@SneakyThrows
	private void writeTime(long time) {
		// Each timestamp is written as the difference from the previous one in this writer, not as
		// an absolute value. The first call measures from 0. For example, times 1000, 1005 and
		// 1003 are written as 1000, 5 and -2, which is why a signed encoding is used.
		long offset = time - lastTime;

		out.writeFlexSignedLong(offset);

		lastTime = time;
	}

	/**
	 * Add an event associated with an existing activity
	 *
	 * @param activity   Handle to an activity which must have been declared previously.
	 * @param time       Timestamp for event
	 * @param eventType  Handle to an event type that must have been declared previously.
	 * @param properties Properties of the event
	 * @param isEnd      Whether the event ends the activity
	 */
	@SneakyThrows
	public void addEvent(
			ActivityHandle activity,
			long time,
			EventTypeHandle eventType,
			ILogProperties properties,
			boolean isEnd) {
		// All handle indices are resolved before the tag byte, so any inline definitions come
		// ahead of the record.
		int activitySeq = uses.activities().getOrAssignIndex(activity);
		int eventTypeSeq = uses.eventTypes().getOrAssignIndex(eventType);

		// An event handle is created only when the properties include attachments, because
		// attachments are the only thing that needs to refer to it.
		RelativeEventHandle eventHandle = properties.hasAttachments() ? new RelativeEventHandle(activity) : null;
		delayedHandles.queueOptionalIfNeeded(eventHandle, activity);

		// End events use tag 0x12 and other events use 0x11.
		out.writeByte(isEnd ? 0x12 : 0x11);

		uses.writeHandleIndex(activitySeq, out);

		writeTime(time);

		uses.writeHandleIndex(eventTypeSeq, out);

		writeProperties(properties, eventHandleSupplier(eventHandle));
	}

	/**
	 * Add a start activity
	 *
	 * @param parent               - Parent activity for this activity
	 * @param activityType         - Activity type for this activity
	 * @param activityProperties   - Properties for the activity
	 * @param startTime            - Start time for the activity
	 * @param startEventType       - Event type of the start
	 * @param startEventProperties - Properties of the start event
	 */
	@SneakyThrows
	public RelativePrivateActivityHandle addStartActivity(
			ActivityHandle parent,
			ActivityTypeHandle activityType,
			ILogProperties activityProperties,
			long startTime,
			EventTypeHandle startEventType,
			ILogProperties startEventProperties) {
		// Parent, type and event-type indices are resolved before the tag byte, so any inline
		// definitions come ahead of the record.
		int parentSeq = uses.activities().getOrAssignIndex(parent);
		int activityTypeSeq = uses.activityTypes().getOrAssignIndex(activityType);
		int eventTypeSeq = uses.eventTypes().getOrAssignIndex(startEventType);

		RelativePrivateActivityHandle ret = new RelativePrivateActivityHandle(parent);
		delayedHandles.queueIfNeeded(ret, parent);

		out.writeByte(19);

		uses.writeHandleIndex(parentSeq, out);
		uses.writeHandleIndex(activityTypeSeq, out);

		// Attachments on the activity take indices -1, -2 and so on, while attachments on its
		// start event take 0, 1 and so on. Both sets share the same handle, so the signs keep them
		// apart.
		writeProperties(activityProperties, activityHandleSupplier(ret));

		writeTime(startTime);
		uses.writeHandleIndex(eventTypeSeq, out);
		writeProperties(startEventProperties, eventHandleSupplier(ret));

		// The new activity is declared only after its whole start record has been written.
		uses.activities().declare(ret);

		return ret;
	}

	/**
	 * Supply attachment handles to an event
	 *
	 * @param handle Handle the attachments belong to
	 * @return Supplier that increments and assigns indices to each attachment obtained
	 */
	private static Supplier<AttachmentHandle> eventHandleSupplier(IActivityChildHandle handle) {
		return new Supplier<>() {
			private int nextIndex = 0;

			@Override
			public AttachmentHandle get() {
				// The first index handed out is 0, then 1, 2, and so on.
				return new AttachmentHandle(handle, nextIndex++);
			}
		};
	}

	/**
	 * Supply attachment handles to an activity
	 *
	 * @param handle Handle the attachments belong to
	 * @return Supplier that counts down and assigns indices to each attachment obtained
	 */
	private static Supplier<AttachmentHandle> activityHandleSupplier(RelativePrivateActivityHandle handle) {
		return new Supplier<>() {
			private int nextIndex = -1;

			@Override
			public AttachmentHandle get() {
				// The first index handed out is -1, then -2, -3, and so on.
				return new AttachmentHandle(handle, nextIndex--);
			}
		};
	}

	/**
	 * Share an activity so it can be accessed from other threads.
	 *
	 * @param activity - Activity handle to share
	 * @return Shared Activity Handle referencing the input activity
	 */
	@SneakyThrows
	public SharedActivityHandle share(IBufferPrivateActivityHandle activity) {
		SharedActivityHandle shared = new SharedActivityHandle(activity);
		delayedHandles.queue(shared);

		// The activity index is resolved before tag 33, so any inline definition comes ahead of
		// the record.
		int activitySeq = uses.activities().getOrAssignIndex(activity);
		out.writeByte(33);

		// Activity handle to share
		uses.writeHandleIndex(activitySeq, out);

		uses.activities().declare(shared);
		return shared;
	}

	/**
	 * Writes the end marker at the end of the buffer.
	 */
	@SneakyThrows
	public void writeEnd() {
		// Tag 255 marks the end of the buffer.
		out.writeByte(255);
	}

	/**
	 * Writes handle definitions inline into the output, so that later references to a handle can use its smaller index in
	 * the segment.
	 */
	@RequiredArgsConstructor
	protected static final class LogHandleWriter implements ILogHandleWriter {
		private final BinaryFlexOutputStream out;

		@SneakyThrows
		@Override
		public void writeSchemaHandle(int schemaId) {
			// Tag 5 is a schema handle definition, 3 an activity type, 4 an event type, 2 an
			// activity with a next local id, and 1 an activity by id alone.
			out.writeByte(5);
			out.writeFlexInt(schemaId);
		}

		@SneakyThrows
		@Override
		public void writeActivityTypeHandle(int schemaSeq, int typeIndex, LogUsesTable uses) {
			out.writeByte(3);
			// The schema is referenced by its index within this segment, which must have been
			// assigned already.
			uses.writeHandleIndex(schemaSeq, out);
			out.writeFlexInt(typeIndex);
		}

		@SneakyThrows
		@Override
		public void writeEventTypeHandle(int schemaSeq, int typeIndex, LogUsesTable uses) {
			out.writeByte(4);
			uses.writeHandleIndex(schemaSeq, out);
			out.writeFlexInt(typeIndex);
		}

		@SneakyThrows
		@Override
		public void writeActivityHandle(String id, long nextLocalId) {
			out.writeByte(2);
			out.writeFlexString(id);
			out.writeFlexLong(nextLocalId);
		}

		@SneakyThrows
		@Override
		public void writeActivityHandle(String id) {
			out.writeByte(1);
			out.writeFlexString(id);
		}

	}
}
