/*
 * Names the built-in field kinds by their serialized names, and marks PROPERTIES as the only
 * plural kind.
 */
package com.hcl.onetest.results.log.query.type;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

public enum BasicFieldKind implements ISerializableEnum {
	/**
	 * Passing true makes PROPERTIES plural; every other kind uses the one-argument constructor,
	 * which sets false.
	 */
	ID("id"), TIME("time"), ELAPSED_TIME("elapsedTime"), TYPE("type"), PROPERTIES("properties", true);

	private final String serialized;
	private final boolean plural;

	private BasicFieldKind(String serialized) {
		this(serialized, false);
	}

	private BasicFieldKind(String serialized, boolean plural) {
		this.serialized = serialized;
		this.plural = plural;
	}

	public String serialized() {
		return serialized;
	}

	public boolean plural() {
		return plural;
	}
}
