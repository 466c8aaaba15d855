// Stand-in for the test workbench's code generator API (not served): a code template whose
// parameters a translator sets.
package com.ibm.rational.test.lt.codegen.core.template;

public interface ITemplate {
	void setParameterValue(String name, String value);
}
