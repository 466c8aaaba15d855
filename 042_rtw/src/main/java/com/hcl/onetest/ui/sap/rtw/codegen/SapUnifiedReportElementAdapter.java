/*
 * Adapts an action element to a code-generation model element only when the requested resource
 * type is the SAP unified report type; other types get null.
 */
package com.hcl.onetest.ui.sap.rtw.codegen;

import com.ibm.rational.test.common.models.behavior.CBActionElement;
import com.ibm.rational.test.lt.codegen.core.model.IElementAdapter;
import com.ibm.rational.test.lt.codegen.core.model.IModelElement;
import com.ibm.rational.test.lt.codegen.core.model.ModelElement;

public class SapUnifiedReportElementAdapter implements IElementAdapter {

	/**
	 * The translator matches this same string to pick its SAP branch.
	 */
	public static final String TYPE_SAP_UNIFIED_REPORT = "com.ibm.rational.test.lt.core.sap.models.elements.SapUnifiedReport";

	@Override
	public IModelElement getAdapterFor(CBActionElement element, String resourceType) {
		if (TYPE_SAP_UNIFIED_REPORT.equals(resourceType)) {
			ModelElement res = new ModelElement(TYPE_SAP_UNIFIED_REPORT, element);
			return res;
		}

		return null;
	}
}
