package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.ecore.EObject;

/**
 * One line of a simplified script. Besides its saved features it carries temporary attributes
 * (named values kept in memory only, e.g. "PARENT_WINDOW" while a test object is inserted).
 */
public interface TestElement extends EObject {
	public String getElementType();

	public void setElementType(String elementType);

	public Object getTempAttribute(String name);

	public void setTempAttribute(String name, Object value);

	public Object removeTempAttribute(String name);
}
