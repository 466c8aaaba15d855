package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.ecore.EObject;

/** An argument of an action; it holds the element passed (e.g. a verification point). */
public interface Argument extends EObject {
	public TestElement getTestelement();

	public void setTestelement(TestElement element);
}
