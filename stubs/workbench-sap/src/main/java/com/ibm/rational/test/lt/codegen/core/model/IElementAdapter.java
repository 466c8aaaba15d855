// Stand-in for the test workbench's code generator API (not served): adapts a test action to a
// model element of a resource type.
package com.ibm.rational.test.lt.codegen.core.model;

import com.ibm.rational.test.common.models.behavior.CBActionElement;

public interface IElementAdapter {
	IModelElement getAdapterFor(CBActionElement element, String resourceType);
}
