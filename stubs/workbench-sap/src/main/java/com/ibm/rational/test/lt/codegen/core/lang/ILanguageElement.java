// Stand-in for the test workbench's code generator API (not served): a piece of generated code
// made of named templates.
package com.ibm.rational.test.lt.codegen.core.lang;

import com.ibm.rational.test.lt.codegen.core.template.ITemplate;

public interface ILanguageElement {
	void setInstanceName(String name);

	ITemplate getTemplate(String name);
}
