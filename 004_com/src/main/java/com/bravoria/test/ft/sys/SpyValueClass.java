package com.bravoria.test.ft.sys;

/**
 * A value put into spy memory (the memory shared with the processes under test) in its persisted
 * form, so that the reading side rebuilds it with its own value managers (SpyMemoryPersist).
 */
public class SpyValueClass {
	private final String persistedForm;

	public SpyValueClass(Object value) {
		persistedForm = new XmlPersist().persistToString(value);
	}

	String getPersistedForm() {
		return persistedForm;
	}
}
