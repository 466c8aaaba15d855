package com.bravoria.test.util;

/** A registry of services by name (the name of the service interface). */
public interface IServiceBroker {
	void provideService(String name, Object service);

	void removeService(String name);

	Object findService(String name);
}
