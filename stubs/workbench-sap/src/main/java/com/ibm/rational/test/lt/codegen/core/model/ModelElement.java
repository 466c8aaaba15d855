// Stand-in for the test workbench's code generator API (not served): a typed model element wrapping
// a test action.
package com.ibm.rational.test.lt.codegen.core.model;

import com.ibm.rational.test.common.models.behavior.CBActionElement;

public class ModelElement implements IModelElement {
	private final String type;
	private final CBActionElement content;

	public ModelElement(String type, CBActionElement content) {
		this.type = type;
		this.content = content;
	}

	@Override
	public Object getContentAsObject() {
		return content;
	}

	@Override
	public String getType() {
		return type;
	}
}
