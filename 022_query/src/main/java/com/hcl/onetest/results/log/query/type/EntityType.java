package com.hcl.onetest.results.log.query.type;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hcl.onetest.results.log.query.serialize.EntityFieldSerializer;
import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

import java.io.Serializable;
import java.util.Optional;
import java.util.stream.Stream;

/** Base interface for all the acceptable log entity types */
public interface EntityType<T extends EntityType<T>> extends Serializable {
	/** Type for the linked field reference */
	public interface EntityReferenceField<T extends EntityType<T>, R extends EntityType<R>> extends EntityField<T> {
		public EntityType<R> referencedEntityType();
	}

	@JsonSerialize(using = EntityFieldSerializer.class)
	public interface EntityField<T extends EntityType<T>> {
		public EntityType<T> entityType();

		public boolean isBasic();

		public boolean isProperty();

		public boolean isReference();

		public BasicFieldKind basicKind();

		public String propertyName();

		public ReferenceFieldKind referenceKind();

		public boolean isPlural();
	}

	/**
	 * Returns a {@link EntityField} of the desired field kind. The provided string may be either the serialized name
	 * of a basic or reference field kind, the special prefix 'prop:' followed by a property name, or an actual
	 * property name.
	 */
	default EntityField<T> fieldFromString(String field) {
		// The "prop:" prefix forces a property lookup, so "prop:type" names a property called
		// "type" and not the basic type field.
		if (field.startsWith("prop:")) {
			// The value 5 is the length of "prop:".
			return propertyField(field.substring(5));
		}
		BasicFieldKind basicKind = ISerializableEnum.fromSerialized(field, BasicFieldKind.values());
		if (basicKind != null) {
			// A kind this entity type does not define falls through to the reference and property
			// lookups instead of failing.
			Optional<EntityField<T>> ret = basicFields().filter(f -> f.basicKind() == basicKind).findAny();
			if (ret.isPresent()) { return ret.get(); }
		}
		ReferenceFieldKind refKind = ISerializableEnum.fromSerialized(field, ReferenceFieldKind.values());
		if (refKind != null) {
			Optional<EntityReferenceField<T, ?>> ret = referenceFields().filter(f -> f.referenceKind() == refKind)
					.findAny();
			if (ret.isPresent()) { return ret.get(); }
		}
		// Any unmatched name, including an empty one, becomes a property field, so this method
		// never returns null.
		return propertyField(field);
	}

	/** Returns a field used to map to a custom property */
	default EntityField<T> propertyField(String name) {
		return new Fields.PropertyField<>(this, name);
	}

	/** Returns a stream of all {@link EntityReferenceField} for this type */
	public Stream<EntityReferenceField<T, ?>> referenceFields();

	/** Returns a stream of all {@link EntityField} for this type */
	public Stream<EntityField<T>> basicFields();

	public Entities.RootEntity<T> newEntity();
}
