package com.bravoria.test.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The JVM-wide service registry: the plug-in activator provides the client services under their
 * interface names, and the runtime finds them here.
 */
public class ServiceBroker implements IServiceBroker {
	private static final ServiceBroker INSTANCE = new ServiceBroker();

	private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<String, Object>();

	public ServiceBroker() {}

	public static ServiceBroker getServiceBroker() {
		return INSTANCE;
	}

	public void provideService(String name, Object service) {
		if (service == null)
			services.remove(name);
		else
			services.put(name, service);
	}

	public void removeService(String name) {
		services.remove(name);
	}

	/** The service provided under the name, or null. */
	public Object findService(String name) {
		return name == null ? null : services.get(name);
	}
}
