/*
 * Describes one entity within a query: its entity type, the reference attribute that nests it
 * under a parent entity, and lookup of attributes by property name or by resolving a name.
 */
package com.hcl.onetest.results.log.query.type;

public interface LogEntity<T extends EntityType<T>, R extends EntityType<R>, P extends EntityType<P>> {

	EntityType<T> entityType();

	EntityReferenceAttribute<R, P, T> nestAttribute();

	interface EntityAttribute<R extends EntityType<R>, T extends EntityType<T>> {
		<P extends EntityType<P>> LogEntity<T, R, P> parent();

		EntityType.EntityField<T> field();

		boolean isReference();
	}

	interface EntityReferenceAttribute<R extends EntityType<R>, T extends EntityType<T>, S extends EntityType<S>>
			extends EntityAttribute<R, T> {
		@Override
		EntityType.EntityReferenceField<T, S> field();
	}

	EntityAttribute<R, T> property(String name);

	<S extends EntityType<S>> EntityAttribute<R, S> resolveAttribute(String name);
}
