/*
 * Defines the log event entity type as a singleton, together with its fixed field descriptors.
 * newEntity creates a root event entity. basicFields streams the five basic fields and
 * referenceFields streams the five reference fields declared below. Four reference fields lead to
 * LogElement and one, CREATION_EVENT, leads back to LogEvent, so a query can move from an event to
 * elements or to another event.
 */
package com.hcl.onetest.results.log.query.type;

import java.util.stream.Stream;

public class LogEvent implements EntityType<LogEvent> {

	@Override
	public final Entities.RootEventEntity newEntity() {
		return new Entities.RootEventEntity();
	}

	@Override
	public Stream<EntityType.EntityField<LogEvent>> basicFields() {
		return Stream.of(ID, TIME, ELAPSED_TIME, TYPE, PROPERTIES);
	}

	@Override
	public Stream<EntityType.EntityReferenceField<LogEvent, ?>> referenceFields() {
		// The order here is the order in which callers receive the reference fields; the set
		// matches the reference constants below.
		return Stream.of(ELEMENT, PARENT_ELEMENT, CREATED_ELEMENT, ANY_PARENT_ELEMENT, CREATION_EVENT);
	}

	private static final long serialVersionUID = -1689727178509981538L;

	/**
	 * Must stay above the field constants, which read INSTANCE as they are initialized.
	 */
	public static final LogEvent INSTANCE = new LogEvent();

	public static final EntityField<LogEvent> ID = new Fields.BasicField<>(INSTANCE, BasicFieldKind.ID);
	public static final EntityField<LogEvent> TIME = new Fields.BasicField<>(INSTANCE, BasicFieldKind.TIME);
	public static final EntityField<LogEvent> ELAPSED_TIME = new Fields.BasicField<>(INSTANCE, BasicFieldKind.ELAPSED_TIME);
	public static final EntityField<LogEvent> TYPE = new Fields.BasicField<>(INSTANCE, BasicFieldKind.TYPE);
	public static final EntityField<LogEvent> PROPERTIES = new Fields.BasicField<>(INSTANCE, BasicFieldKind.PROPERTIES);

	/**
	 * Reading LogElement.INSTANCE here first initializes the LogElement class if it has not been
	 * initialized yet.
	 */
	public static final EntityReferenceField<LogEvent, LogElement> ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.ELEMENT, LogElement.INSTANCE);
	public static final EntityReferenceField<LogEvent, LogElement> PARENT_ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.PARENT_ELEMENT, LogElement.INSTANCE);
	public static final EntityReferenceField<LogEvent, LogElement> CREATED_ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.CREATED_ELEMENT, LogElement.INSTANCE);
	public static final EntityReferenceField<LogEvent, LogElement> ANY_PARENT_ELEMENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.ANY_PARENT_ELEMENT, LogElement.INSTANCE);
	/**
	 * Refers to this class's own INSTANCE, which is already set because it is declared earlier.
	 */
	public static final EntityReferenceField<LogEvent, LogEvent> CREATION_EVENT = new Fields.ReferenceField<>(INSTANCE, ReferenceFieldKind.CREATION_EVENT, LogEvent.INSTANCE);
}
