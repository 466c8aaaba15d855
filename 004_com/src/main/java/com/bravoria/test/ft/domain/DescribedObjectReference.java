package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;

/**
 * An object of one domain described by properties from another domain that hosts it, e.g.
 * ".targetDomain" (the domain the object lives in) and the properties that recognize it there.
 */
public class DescribedObjectReference {
	/** The property naming the domain the described object lives in. */
	public static final String TARGET_DOMAIN = ".targetDomain";

	private final HashtableEx properties;

	public DescribedObjectReference(HashtableEx properties) {
		this.properties = properties != null ? properties : new HashtableEx();
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public HashtableEx getPropertyMap() {
		return properties;
	}

	public String toString() {
		return "DescribedObjectReference" + properties;
	}
}
