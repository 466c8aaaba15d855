package com.bravoria.test.ft.value;

/**
 * One method a test object offers (see TestObject.getMethods): its name and its signature in
 * the JNI form the method invoker uses, e.g. "(Ljava/lang/String;)V".
 */
public class MethodInfo {
	private final String name;
	private final String signature;

	public MethodInfo(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}

	public String getName() {
		return name;
	}

	public String getSignature() {
		return signature;
	}

	public String toString() {
		return name + signature;
	}
}
