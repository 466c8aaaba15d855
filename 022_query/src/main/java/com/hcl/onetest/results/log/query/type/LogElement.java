/*
 * Defines the log element entity type as a singleton, together with its fixed field descriptors.
 * newEntity creates a root element entity, and basicFields and referenceFields stream the
 * constants declared below. Both reference fields point back to LogElement itself, so following
 * them always leads from one element to another.
 */
package com.hcl.onetest.results.log.query.type;

import java.util.stream.Stream;

public class LogElement implements EntityType<LogElement> {

	@Override
	public final Entities.RootElementEntity newEntity() {
		return new Entities.RootElementEntity();
	}

	@Override
	public Stream<EntityType.EntityField<LogElement>> basicFields() {
		return Stream.of(ID, TYPE, PROPERTIES);
	}

	@Override
	public Stream<EntityType.EntityReferenceField<LogElement, ?>> referenceFields() {
		return Stream.of(PARENT_ELEMENT, ANY_PARENT_ELEMENT);
	}

	private static final long serialVersionUID = 1471372360014162249L;

	/**
	 * Singleton instance of the LogElement entity type
	 */
	public static final LogElement INSTANCE = new LogElement();

	/**
	 * Static fields are set up in the order they are written, so these must stay below INSTANCE;
	 * above it they would capture a null entity type.
	 */
	public static final EntityField<LogElement> ID = new Fields.BasicField<>(INSTANCE, BasicFieldKind.ID);
	public static final EntityField<LogElement> TYPE = new Fields.BasicField<>(INSTANCE, BasicFieldKind.TYPE);
	public static final EntityField<LogElement> PROPERTIES = new Fields.BasicField<>(INSTANCE, BasicFieldKind.PROPERTIES);

	/**
	 * ANY_PARENT_ELEMENT is the only plural one of these two, since ReferenceFieldKind marks it
	 * plural.
	 */
	public static final EntityReferenceField<LogElement, LogElement> PARENT_ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.PARENT_ELEMENT, INSTANCE);
	public static final EntityReferenceField<LogElement, LogElement> ANY_PARENT_ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.ANY_PARENT_ELEMENT, INSTANCE);
}
