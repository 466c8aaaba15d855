package com.bravoria.test.ft.domain;

/**
 * A test domain loaded in a test context (TestContext.addDomainImplementation): the kind of
 * objects (Java, Html, Process, ...) the context can find and drive, known by its name.
 */
public class TestDomainImplementation {
	private final String name;

	public TestDomainImplementation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
