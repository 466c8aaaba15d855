package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.TestElement;

import org.eclipse.emf.common.util.EList;

/** An element holding other elements: the script itself or a group. */
public interface TestElementGroup extends TestElement {
	public EList<TestElement> getTestElements();
}
