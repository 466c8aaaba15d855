package com.bravoria.test.ft.sys;

/**
 * A value manager whose values can be written into a script as a call that recreates them.
 */
public interface IValueFactoryProvider {
	/** The script call (method and arguments) that makes a value equal to theObject. */
	public MethodSpecification getValueFactory(Object theObject);
}
