package com.bravoria.test.ft.sys;

/**
 * A call (or constant) to be written into a script: its kind, the object it is called on if any,
 * the method name and the arguments (which may be MethodSpecifications themselves). Of the kinds,
 * 2 and 3 carry an object and 12 names a verification point in its method (see the recorder's
 * callers); the two below are the ones made here.
 */
public class MethodSpecification {
	/** A script-level method called with arguments, e.g. atImage("tag"). */
	private static final int SCRIPT_METHOD = 0;
	/** A constant written as it is. */
	private static final int SCRIPT_CONSTANT = 1;

	private final int specificationType;
	private final Object object;
	private final String method;
	private final Object[] args;

	private MethodSpecification(int specificationType, Object object, String method, Object[] args) {
		this.specificationType = specificationType;
		this.object = object;
		this.method = method;
		this.args = args;
	}

	public static MethodSpecification scriptMethod(String method, Object[] args) {
		return new MethodSpecification(SCRIPT_METHOD, null, method, args);
	}

	/** The constant's text is held as the method. */
	public static MethodSpecification scriptConstant(String constant) {
		return new MethodSpecification(SCRIPT_CONSTANT, null, constant, null);
	}

	public int getSpecificationType() {
		return specificationType;
	}

	public Object getObject() {
		return object;
	}

	public String getMethod() {
		return method;
	}

	public Object[] getArgs() {
		return args;
	}
}
