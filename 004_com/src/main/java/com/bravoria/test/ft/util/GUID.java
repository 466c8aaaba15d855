package com.bravoria.test.ft.util;

import java.util.UUID;

/** A globally unique id, as text. */
public class GUID {
	private final String id = UUID.randomUUID().toString().toUpperCase();

	public GUID() {}

	public String toString() {
		return id;
	}
}
