// Stand-in for the test workbench's code generator API (not served): a test model element offered
// to translators.
package com.ibm.rational.test.lt.codegen.core.model;

public interface IModelElement {
	Object getContentAsObject();

	String getType();
}
