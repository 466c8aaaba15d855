package com.bravoria.test.ft.domain;

/** The domain of processes, which every test context supports; it has no user interface. */
public class ProcessDomainImplementation extends TestDomainImplementation {
	public static final String NAME = "Process";

	public ProcessDomainImplementation() {
		super(NAME);
	}
}
