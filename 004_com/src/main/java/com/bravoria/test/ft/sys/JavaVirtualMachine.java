// Stands in for the native JVM query of the product: answered from this JVM's properties.
package com.bravoria.test.ft.sys;

public class JavaVirtualMachine {
	public JavaVirtualMachine() {}

	public static boolean is64BitJVM() {
		String model = System.getProperty("sun.arch.data.model");
		return model != null ? model.equals("64") : System.getProperty("os.arch", "").contains("64");
	}
}
