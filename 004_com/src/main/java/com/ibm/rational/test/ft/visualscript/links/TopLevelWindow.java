package com.ibm.rational.test.ft.visualscript.links;

import org.eclipse.emf.ecore.EObject;

/**
 * A top-level window of the application, kept once per script and referred to by the test
 * objects and groups that belong to it: the id of its mapped test object and its display name.
 */
public interface TopLevelWindow extends EObject {
	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);
}
