package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An action done on a test object (e.g. "click"), with its arguments. */
public interface Action extends EObject {
	public String getName();

	public void setName(String name);

	public EList<Argument> getArgument();
}
