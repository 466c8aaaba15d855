/*
 * Describes the fields a log entity type can expose, as one of three kinds: a basic field, a
 * reference field pointing to another entity type, or a named property. AbstractField answers
 * false or null to every kind query and stores the owning entity type, and each subclass overrides
 * only the queries for its own kind, so callers check isBasic, isReference or isProperty before
 * reading basicKind, referenceKind or propertyName. The toString of each field gives the name used
 * when a query is serialized.
 */
package com.hcl.onetest.results.log.query.type;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

/**
 * Contains interface and classes for LogEntity fields.
 * This is a special 'sub-class namespace' for all log entity fields.
 */
interface Fields {
	/**
	 * Base for all field kinds. Equality and hashing are built from the accessor methods, not the
	 * fields, so the values a subclass overrides are the ones compared.
	 */
	abstract class AbstractField<T extends EntityType<T>> implements EntityType.EntityField<T> {

		@Override
		public boolean isBasic() {
			return false;
		}

		@Override
		public boolean isProperty() {
			return false;
		}

		@Override
		public boolean isReference() {
			return false;
		}

		@Override
		public BasicFieldKind basicKind() {
			return null;
		}

		@Override
		public ReferenceFieldKind referenceKind() {
			return null;
		}

		@Override
		public String propertyName() {
			return null;
		}

		/**
		 * The entity type is stored without a null check; equals and hashCode both treat a null
		 * entity type as a valid value.
		 */
		public AbstractField(final EntityType<T> entityType) {
			this.entityType = entityType;
		}

		/**
		 * Equality uses the owning entity type and the basic or reference kind, so fields of
		 * different kinds differ; PropertyField also adds its name.
		 */
		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof AbstractField)) return false;
			final AbstractField<?> other = (AbstractField<?>) o;
			// Asking the other object's canEqual keeps equals symmetric: a BasicField compared
			// with a PropertyField calls PropertyField.canEqual, which rejects it, so both
			// directions give false.
			if (!other.canEqual((Object) this)) return false;
			final Object this$entityType = this.entityType();
			final Object other$entityType = other.entityType();
			if (this$entityType == null ? other$entityType != null : !this$entityType.equals(other$entityType)) return false;
			// Enum constants are unique, so comparing by identity is enough, and two nulls match.
			// A basic field and a reference field therefore always differ, because one has a null
			// kind on each side.
			if (this.basicKind() != other.basicKind()) return false;
			if (this.referenceKind() != other.referenceKind()) return false;

			return true;
		}

		protected boolean canEqual(final Object other) {
			return other instanceof AbstractField;
		}

		@Override
		public int hashCode() {
			// Hash mixes the entity type and kinds, matching equals; a null value contributes 43.
			final int PRIME = 59;
			int result = 1;
			final Object $entityType = this.entityType();
			result = result * PRIME + ($entityType == null ? 43 : $entityType.hashCode());
			final Object $basicKind = this.basicKind();
			result = result * PRIME + ($basicKind == null ? 43 : $basicKind.hashCode());
			final Object $referenceKind = this.referenceKind();
			result = result * PRIME + ($referenceKind == null ? 43 : $referenceKind.hashCode());
			return result;
		}

		@Override
		public EntityType<T> entityType() {
			return this.entityType;
		}

		private final EntityType<T> entityType;
	}

	/**
	 * A field whose kind comes from BasicFieldKind; whether it is plural and its serialized name
	 * both come from that kind.
	 */
	class BasicField<T extends EntityType<T>> extends AbstractField<T> {
		public BasicField(final EntityType<T> entityType, final BasicFieldKind kind) {
			super(entityType);
			this.kind = kind;
		}

		@Override
		public boolean isBasic() {
			return true;
		}

		@Override
		public BasicFieldKind basicKind() {
			return this.kind;
		}

		@Override
		public boolean isPlural() {
			return this.kind.plural();
		}

		@Override
		public String toString() {
			return kind.serialized();
		}

		private final BasicFieldKind kind;
	}

	/**
	 * A field that links its owning entity type to the entity type given as referencedEntityType;
	 * plural and name come from the ReferenceFieldKind.
	 */
	class ReferenceField<T extends EntityType<T>, R extends EntityType<R>> extends AbstractField<T> implements EntityType.EntityReferenceField<T, R> {
		private final ReferenceFieldKind kind;
		private final EntityType<R> referencedEntityType;

		public ReferenceField(final EntityType<T> entityType, final ReferenceFieldKind kind, final EntityType<R> referencedEntityType) {
			super(entityType);
			this.kind = kind;
			this.referencedEntityType = referencedEntityType;
		}

		@Override
		public boolean isReference() {
			return true;
		}

		@Override
		public ReferenceFieldKind referenceKind() {
			return this.kind;
		}

		@Override
		public boolean isPlural() {
			return this.kind.plural();
		}

		@Override
		public String toString() {
			return kind.serialized();
		}

		@Override
		public EntityType<R> referencedEntityType() {
			return this.referencedEntityType;
		}
	}

	/**
	 * A free-form property of an entity, looked up by name; it is never plural and has neither a
	 * basic nor a reference kind.
	 */
	class PropertyField<T extends EntityType<T>> extends AbstractField<T> {
		public PropertyField(final EntityType<T> entityType, final String propertyName) {
			super(entityType);
			this.propertyName = propertyName;
		}

		@Override
		public boolean isProperty() {
			return true;
		}

		@Override
		public boolean isPlural() {
			return false;
		}

		@Override
		public String toString() {
			// A name that matches a built-in field name is prefixed so it is not read as that
			// field: "element" becomes "prop:element" because ReferenceFieldKind.ELEMENT
			// serializes to "element", while "color" stays "color".
			return isReservedFieldName(propertyName) ? "prop:" + propertyName : propertyName;
		}

		private static boolean isReservedFieldName(final String name) {
			// A non-null lookup result means the name is already taken by a basic or reference
			// kind.
			return ISerializableEnum.fromSerialized(name, BasicFieldKind.values()) != null
					|| ISerializableEnum.fromSerialized(name, ReferenceFieldKind.values()) != null;
		}

		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof PropertyField)) return false;
			final PropertyField<?> other = (PropertyField<?>) o;
			if (!other.canEqual((Object) this)) return false;
			// The parent check compares the entity type; both kinds are null for property fields,
			// so after it only the property name is left to separate two fields.
			if (!super.equals(o)) return false;
			final Object this$propertyName = this.propertyName();
			final Object other$propertyName = other.propertyName();
			if (this$propertyName == null ? other$propertyName != null : !this$propertyName.equals(other$propertyName)) return false;
			return true;
		}

		@Override
		protected boolean canEqual(final Object other) {
			return other instanceof PropertyField;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			// Starts from the parent hash so two fields that are equal by name and entity type
			// also hash the same.
			int result = super.hashCode();
			final Object $propertyName = this.propertyName();
			result = result * PRIME + ($propertyName == null ? 43 : $propertyName.hashCode());
			return result;
		}

		@Override
		public String propertyName() {
			return this.propertyName;
		}

		private final String propertyName;
	}
}
