/*
 * Lists the reference field kinds with the name each serializes to and whether the field can hold
 * several targets. BasicField and ReferenceField read the plural flag through isPlural.
 */
package com.hcl.onetest.results.log.query.type;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

/**
 * Reference fields for events/elements
 */
public enum ReferenceFieldKind implements ISerializableEnum {
	ELEMENT("element", false),
	PARENT_ELEMENT("parentElement", false),
	CREATED_ELEMENT("createdElement", false),
	/**
	 * The only plural kind, so ANY_PARENT_ELEMENT can match several elements.
	 */
	ANY_PARENT_ELEMENT("anyParentElement", true),
	CREATION_EVENT("creationEvent", false);

	ReferenceFieldKind(final String serialized, final boolean plural) {
		this.serialized = serialized;
		this.plural = plural;
	}

	@Override
	public String serialized() {
		return this.serialized;
	}

	public boolean plural() {
		return this.plural;
	}

	private final String serialized;
	private final boolean plural;
}
