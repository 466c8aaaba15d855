/*
 * Stores registered schemas keyed by their coordinates, each wrapped in a numbered
 * MemorySchemaHandle that holds one type handle per activity type and per event type. Registering
 * a schema again at the same coordinates is settled by comparing it with the stored one: it is
 * reused, replaced by a new handle, or rejected. Type handles resolve type references either
 * within their own schema or, through the schema's dependency list, to other schemas registered
 * here. This resolution lets them compute inheritance and the parent activity of an event type.
 * Dependencies must therefore be registered before those references are resolved.
 */
package com.hcl.onetest.results.log.memory;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeReference;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaComparator;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.IncompatibleSchemaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MemoryLogSchema {

	private AtomicInteger nextSchemaId = new AtomicInteger();

	protected final Map<SchemaCoordinates, MemorySchemaHandle> schemas = new HashMap<>();

	private MemorySchemaHandle getSchemaHandle(SchemaCoordinates coordinates) {
		return schemas.get(coordinates);
	}

	/**
	 * Throws NullPointerException when no schema is registered at these coordinates.
	 */
	public Schema getSchema(SchemaCoordinates coordinates) {
		return getSchemaHandle(coordinates).getSchema();
	}

	public List<Schema> getSchemas() {
		return schemas.values().stream().map(MemorySchemaHandle::getSchema).collect(Collectors.toList());
	}

	public ISchemaRegistration registerSchema(Schema schema) {
		MemorySchemaHandle existing = schemas.get(schema.coordinates());

		if (existing != null) {
			// EQUAL or CONTAINED reuse the stored handle; INCOMPATIBLE throws; EXTEND falls
			// through to register the new schema in its place.
			switch (SchemaComparator.compare(existing.getSchema(), schema)) {
			case CONTAINED:
			case EQUAL:
				// Return the existing handle
				return new MemorySchemaRegistration(existing);

			case EXTEND:
				break;

			case INCOMPATIBLE:
				throw new IncompatibleSchemaException();

			default:
				throw new IllegalArgumentException();
			}
		}


		// Ids count from 0 in registration order, so a first schema gets 0 and an extended version
		// of it gets 1. The new handle builds fresh type handles, and handles taken from the
		// replaced one are no longer reachable through the map.
		MemorySchemaHandle handle = new MemorySchemaHandle(nextSchemaId.getAndIncrement(), schema);
		schemas.put(schema.coordinates(), handle);

		return new MemorySchemaRegistration(handle);
	}

	public IActivityTypeHandle registerElementType(ISchemaHandle schema, ActivityType type) {
		// The cast throws ClassCastException for a schema handle that did not come from this
		// class.
		return ((MemorySchemaHandle) schema).registerElementType(type);
	}

	public IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type) {
		return ((MemorySchemaHandle) schema).registerEventType(type);
	}

	/**
	 * Holds the type handles that existed at the moment it was built.
	 */
	public class MemorySchemaRegistration implements ISchemaRegistration {

		private final MemorySchemaHandle schemaHandle;

		private final MemoryElementTypeHandle[] elements;

		private final MemoryEventTypeHandle[] events;

		public MemorySchemaRegistration(MemorySchemaHandle schemaHandle) {
			this.schemaHandle = schemaHandle;
			// Copied into arrays here, so types registered on the schema handle afterwards do not
			// appear in this registration.
			this.elements = schemaHandle.elements.toArray(new MemoryElementTypeHandle[0]);
			this.events = schemaHandle.events.toArray(new MemoryEventTypeHandle[0]);
		}

		@Override
		public MemorySchemaHandle getHandle() {
			return schemaHandle;
		}

		@Override
		public IActivityTypeHandle[] getActivityTypeHandles() {
			return elements;
		}

		@Override
		public IEventTypeHandle[] getEventTypeHandles() {
			return events;
		}
	}

	public class MemorySchemaHandle implements ISchemaHandle {

		private final int id;
		private final List<MemoryElementTypeHandle> elements;
		private final List<MemoryEventTypeHandle> events;
		/**
		 * Not final: each type registration replaces it with a rebuilt schema that includes the
		 * new type.
		 */
		private Schema schema;

		public MemorySchemaHandle(int id, Schema schema) {
			this.id = id;
			this.schema = schema;
			this.elements = schema.activityTypes().stream().map(e -> new MemoryElementTypeHandle(this, e))
					.collect(Collectors.toList());
			this.events = schema.eventTypes().stream().map(e -> new MemoryEventTypeHandle(this, e))
					.collect(Collectors.toList());
		}

		public IActivityTypeHandle registerElementType(ActivityType type) {
			// The new handle is appended, so its index equals the number of element types before
			// the call.
			schema = schema.toBuilder().activityType(type).build();
			var handle = new MemoryElementTypeHandle(this, type);
			elements.add(handle);
			return handle;
		}

		public IEventTypeHandle registerEventType(EventType type) {
			schema = schema.toBuilder().eventType(type).build();
			var handle = new MemoryEventTypeHandle(this, type);
			events.add(handle);
			return handle;
		}

		public MemoryElementTypeHandle getElementTypeHandle(String elementType) {
			// Matches on type id alone and returns null when nothing matches.
			return elements.stream().filter(e -> e.getTypeId().equals(elementType)).findAny().orElse(null);
		}

		public MemoryEventTypeHandle getEventTypeHandle(MemoryElementTypeHandle parentElementType, String eventType) {
			// The parent is compared with Objects.equals and the handles do not override equals,
			// so it must be the very same handle object; a null parent matches only event types
			// without a parent activity.
			return events.stream().filter(
					e -> e.getTypeId().equals(eventType) && Objects.equals(e.getParentElement(), parentElementType))
					.findAny().orElse(null);
		}

		private MemorySchemaHandle getSchemaHandle(TypeReference ref) {
			if (ref.isLocal()) {
				return this;
			} else {
				// The reference's schema index selects coordinates from this schema's
				// dependencies, which are then looked up among all registered schemas; a
				// dependency not registered yields null.
				return MemoryLogSchema.this.getSchemaHandle(this.schema.dependencies().get(ref.schemaIndex()));
			}
		}

		private MemoryElementTypeHandle resolveElement(TypeReference ref) {

			return getSchemaHandle(ref).getElementTypeHandle(ref.type());

		}

		private MemoryEventTypeHandle resolveEvent(EventTypeReference ref) {
			return getSchemaHandle(ref).getEventTypeHandle(resolveElement(ref.parent()), ref.type());
		}

		public MemoryElementTypeHandle getElementByIndex(int index) {
			return elements.get(index);
		}

		public MemoryEventTypeHandle getEventByIndex(int index) {
			return events.get(index);
		}

		public int getId() {
			return id;
		}

		public Schema getSchema() {
			return schema;
		}

	}

	public abstract static class AbstractTypeHandle {

		protected final MemorySchemaHandle schemaHandle;

		/**
		 * Compares only the type id string, not the schema it belongs to.
		 */
		public boolean matches(String type) {
			return type.equals(getTypeId());
		}

		/**
		 * Searches depth-first through resolved supertypes: if C inherits B and B inherits A,
		 * C.inherits("A") fails to match C, asks B, and B's check finds A, giving true.
		 */
		public boolean inherits(String type) {
			if (matches(type)) {
				return true;
			}

			return getInheritedTypes().anyMatch(i -> i.inherits(type));
		}

		protected abstract String getTypeId();

		protected abstract Stream<? extends AbstractTypeHandle> getInheritedTypes();

		@Override
		public String toString() {
			// Renders as the schema coordinates, a dot, then the type id.
			return schemaHandle.getSchema().coordinates() + "." + getTypeId();
		}

		public AbstractTypeHandle(MemorySchemaHandle schemaHandle) {
			this.schemaHandle = schemaHandle;
		}

		public MemorySchemaHandle getSchemaHandle() {
			return schemaHandle;
		}

	}

	public static class MemoryElementTypeHandle extends AbstractTypeHandle implements IActivityTypeHandle {

		private final ActivityType type;

		private final AtomicLong nextElementId = new AtomicLong();

		public MemoryElementTypeHandle(MemorySchemaHandle schemaHandle, ActivityType type) {
			super(schemaHandle);
			this.type = type;
		}

		/**
		 * The counter starts at zero and is incremented before being read, so ids for each element
		 * type run 1, 2, 3 and so on.
		 */
		long assignElementId() {
			return nextElementId.incrementAndGet();
		}

		@Override
		protected String getTypeId() {
			return type.id();
		}

		public int getIndex() {
			// The lookup relies on identity, since equals is not overridden, and gives -1 for a
			// handle not in its schema handle's list.
			return this.schemaHandle.elements.indexOf(this);
		}

		@Override
		protected Stream<AbstractTypeHandle> getInheritedTypes() {
			return type.inheritedActivities().stream().map(this.schemaHandle::resolveElement);
		}

		public ActivityType getType() {
			return type;
		}
	}

	public static class MemoryEventTypeHandle extends AbstractTypeHandle implements IEventTypeHandle {

		private final EventType type;

		public MemoryEventTypeHandle(MemorySchemaHandle schemaHandle, EventType type) {
			super(schemaHandle);
			this.type = type;
		}

		@Override
		protected String getTypeId() {
			return type.id();
		}

		public int getIndex() {
			return this.schemaHandle.events.indexOf(this);
		}

		@Override
		protected Stream<AbstractTypeHandle> getInheritedTypes() {
			return type.inheritedEvents().stream().map(this.schemaHandle::resolveEvent);
		}

		public MemoryElementTypeHandle getParentElement() {
			// Resolved again on every call; null when the event type declares no parent activity.
			TypeReference parent = type.parentActivity();
			return parent == null ? null : schemaHandle.resolveElement(parent);
		}

		public EventType getType() {
			return type;
		}

	}

}
