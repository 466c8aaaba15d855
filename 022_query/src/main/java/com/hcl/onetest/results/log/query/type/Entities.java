/*
 * Builds typed navigation paths over log entities, events and elements, where each entity
 * remembers the reference attribute it was reached through. Root entities have no such attribute;
 * following a reference field creates a child entity that points back to its parent. Attributes
 * can be obtained through typed accessors on EventEntity and ElementEntity, or from a dotted path
 * string through resolveAttribute. The type parameters carry the root type R through every step,
 * so an attribute stays typed against the entity the query started from.
 */
package com.hcl.onetest.results.log.query.type;

import com.hcl.onetest.results.log.query.type.EntityType.EntityField;
import com.hcl.onetest.results.log.query.type.EntityType.EntityReferenceField;
import com.hcl.onetest.results.log.query.type.LogEntity.EntityAttribute;
import com.hcl.onetest.results.log.query.type.LogEntity.EntityReferenceAttribute;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

public interface Entities {

	interface RootEntity<T extends EntityType<T>> extends LogEntity<T, T, T> {}

	@Getter
	@EqualsAndHashCode
	@AllArgsConstructor
	class LogEntityImpl<T extends EntityType<T>, R extends EntityType<R>, P extends EntityType<P>>
			implements LogEntity<T, R, P> {
		private final EntityType<T> entityType;
		/**
		 * Null for a root entity; otherwise the reference attribute that leads from the parent
		 * entity to this one.
		 */
		private final EntityReferenceAttribute<R, P, T> nestAttribute;

		public LogEntityImpl(EntityType<T> entityType) {
			this(entityType, null);
		}

		protected EntityAttribute<R, T> simpleAttribute(EntityField<T> field) {
			return new EntityAttributeImpl<>(this, field);
		}

		@Override
		public EntityAttribute<R, T> property(String name) {
			return new EntityAttributeImpl<>(this, entityType.propertyField(name));
		}

		/**
		 * A raw EntityReferenceAttributeImpl is used here, so the compiler does not check the
		 * generic types of this step.
		 */
		protected ElementEntity<R, T> referenceElement(@SuppressWarnings("unchecked") EntityReferenceField<T, LogElement> field) {
			return new ElementEntity<>(new EntityReferenceAttributeImpl(this, field));
		}

		protected EventEntity<R, T> referenceEvent(EntityReferenceField<T, LogEvent> field) {
			return new EventEntity<>(new EntityReferenceAttributeImpl(this, field));
		}

		@Override
		public <G extends EntityType<G>> EntityAttribute<R, G> resolveAttribute(String field) {
			if (field.isEmpty()) { throw new IllegalArgumentException(); }

			LogEntityImpl<?, R, ?> entity = this;
			final String[] segments = field.split("\\.");
			// Every segment except the last must name a reference to follow; the last one names
			// the attribute.
			int refCount = segments.length - 1;

			// A "properties" segment just before the last one designates a property of the resolved entity
			boolean useProperty = false;
			// For "a.properties.x", the segments are [a, properties, x] and refCount drops from 2
			// to 1, so only a is followed and x is read as a property. For "properties.x", nothing
			// is followed.
			if (refCount > 0 && "properties".equals(segments[refCount - 1])) {
				refCount--;
				useProperty = true;
			}

			for (int i = 0; i < refCount; i++) {
				// This is called on the entity just resolved, so each segment is resolved against
				// the type reached by the previous segments.
				entity = entity.resolveSubEntity(segments[i]);
				// A segment that names a non-reference field cannot be followed, so the whole path
				// resolves to null instead of throwing.
				if (entity == null) { return null; }
			}
			if (useProperty) {
				return (EntityAttribute<R, G>) entity.property(segments[segments.length - 1]);
			} else {
				return (EntityAttribute<R, G>) entity.resolveLocalAttributeField(segments[segments.length - 1]);
			}
		}

		private <G extends EntityType<G>> EntityAttribute<R, T> resolveLocalAttributeField(String fieldName) {
			// Unknown names fall back to property fields inside fieldFromString, so this never
			// fails on a name; the field is a reference only if the type declares it as one.
			EntityField<T> field = entityType.fieldFromString(fieldName);

			if (field.isReference()) {
				EntityReferenceField<T, G> refField = (EntityReferenceField<T, G>) field;
				return new EntityReferenceAttributeImpl<>(this, refField);
			} else {
				return simpleAttribute(field);
			}

		}

		@SuppressWarnings("unchecked")
		private <S extends EntityType<S>> LogEntityImpl<S, R, T> resolveSubEntity(String fieldName) {
			EntityAttribute<R, T> attr = resolveLocalAttributeField(fieldName);
			if (attr instanceof EntityReferenceAttribute) {
				// Builds the child entity with this attribute as its nest attribute, so the new
				// entity stays linked to the path that reached it.
				return (LogEntityImpl<S, R, T>) ((EntityReferenceAttributeImpl<R, ?, S>) attr).newEntity();
			} else {
				return null;
			}
		}
	}

	@Getter
	@EqualsAndHashCode
	@RequiredArgsConstructor
	class EntityAttributeImpl<R extends EntityType<R>, T extends EntityType<T>>
			implements EntityAttribute<R, T> {
		/**
		 * Equality covers both the parent entity and the field, so the same field reached through
		 * different paths gives unequal attributes.
		 */
		private final LogEntity<T, R, ?> parent;
		private final EntityField<T> field;

		@Override
		public boolean isReference() {
			return false;
		}
	}

	@Getter
	@EqualsAndHashCode
	@RequiredArgsConstructor
	class EntityReferenceAttributeImpl<R extends EntityType<R>, T extends EntityType<T>, S extends EntityType<S>>
			implements EntityReferenceAttribute<R, T, S> {
		private final LogEntity<T, R, ?> parent;
		private final EntityReferenceField<T, S> field;

		public LogEntityImpl<S, R, T> newEntity() {
			// The new entity's type is the one the field references, and it keeps this attribute
			// so it can be traced back to its parent.
			return new LogEntityImpl<>(field.referencedEntityType(), this);
		}

		@Override
		public boolean isReference() {
			return true;
		}
	}

	/**
	 * A root has no nest attribute, and its root and parent types are both LogEvent.
	 */
	class RootEventEntity extends EventEntity<LogEvent, LogEvent> implements RootEntity<LogEvent> {}

	class RootElementEntity extends ElementEntity<LogElement, LogElement> implements RootEntity<LogElement> {}

	class EventEntity<R extends EntityType<R>, P extends EntityType<P>> extends LogEntityImpl<LogEvent, R, P> {
		/**
		 * Creates an event entity with no nest attribute, which the root subclass uses.
		 */
		public EventEntity() {
			super(LogEvent.INSTANCE);
		}

		public EventEntity(EntityReferenceAttribute<R, P, LogEvent> attribute) {
			super(LogEvent.INSTANCE, attribute);
		}

		// Basic fields
		/** The event ID */
		public EntityAttribute<R, LogEvent> id() {
			return simpleAttribute(LogEvent.ID);
		}

		/** The event time */
		public EntityAttribute<R, LogEvent> time() {
			return simpleAttribute(LogEvent.TIME);
		}

		/** The event's elapsed time */
		public EntityAttribute<R, LogEvent> elapsedTime() {
			return simpleAttribute(LogEvent.ELAPSED_TIME);
		}

		/** The event type */
		public EntityAttribute<R, LogEvent> type() {
			return simpleAttribute(LogEvent.TYPE);
		}

		/** The event's properties */
		public EntityAttribute<R, LogEvent> properties() {
			return simpleAttribute(LogEvent.PROPERTIES);
		}

		// Reference fields
		/** The element who fired the event */
		public ElementEntity<R, LogEvent> parent() {
			// Each reference accessor returns a new child entity whose own accessors keep building
			// the path from there.
			return referenceElement(LogEvent.PARENT_ELEMENT);
		}

		/** The child element created as a result of this event */
		public ElementEntity<R, LogEvent> createdElement() {
			return referenceElement(LogEvent.CREATED_ELEMENT);
		}

		/** The element affected by this event */
		public ElementEntity<R, LogEvent> element() {
			return referenceElement(LogEvent.ELEMENT);
		}

		/** The event that created the element the event fired from */
		public EventEntity<R, LogEvent> creationEvent() {
			return referenceEvent(LogEvent.CREATION_EVENT);
		}
	}

	class ElementEntity<R extends EntityType<R>, P extends EntityType<P>> extends LogEntityImpl<LogElement, R, P> {
		public ElementEntity() {
			super(LogElement.INSTANCE);
		}

		public ElementEntity(EntityReferenceAttribute<R, P, LogElement> attribute) {
			super(LogElement.INSTANCE, attribute);
		}

		// Basic fields
		/** The element ID */
		public EntityAttribute<R, LogElement> id() {
			return simpleAttribute(LogElement.ID);
		}

		/** The element type */
		public EntityAttribute<R, LogElement> type() {
			return simpleAttribute(LogElement.TYPE);
		}

		/** The element's properties */
		public EntityAttribute<R, LogElement> properties() {
			return simpleAttribute(LogElement.PROPERTIES);
		}

		// Reference fields
		/** The parent element */
		public ElementEntity<R, LogElement> parent() {
			return referenceElement(LogElement.PARENT_ELEMENT);
		}
	}
}
