package com.bravoria.test.ft;

/** What the runtime's own throwables have in common: a context description and a way to rethrow. */
public interface IRationalThrowable {
	String getClassName();

	String getContextDescription();

	void setContextDescription(String description);

	/** Throws this throwable. */
	void throwIt();
}
