/*
 * Turns SAP unified report model elements into a single configured language element and defers
 * every other element type to the inherited LTTest translation. Any failure in the SAP branch is
 * wrapped as a FatalTranslationException.
 */
package com.hcl.onetest.ui.sap.rtw.codegen;

import com.ibm.rational.test.common.models.behavior.CBActionElement;
import com.ibm.rational.test.lt.codegen.core.config.ConfigurationException;
import com.ibm.rational.test.lt.codegen.core.lang.FatalTranslationException;
import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;
import com.ibm.rational.test.lt.codegen.core.lang.TranslationException;
import com.ibm.rational.test.lt.codegen.core.model.IModelElement;
import com.ibm.rational.test.lt.codegen.lttest.lang.LTTestTranslator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Translator for the SapUnifiedReport object in model OneTest
 * 
 * <p>
 * This translator is in charge of creating an
 * <code>SapUnifiedReport</code> instance in the code.
 */
public class SapUnifiedReportTranslator extends LTTestTranslator {
	/**
	 * Template parameter key under which a fixed placeholder text is stored on the create
	 * template.
	 */
	public static final String PARAM_NAME_UNIFIED_REPORT = "UnifiedReportParameterName";

	@Override
	public Collection<ILanguageElement> getTranslationFor(IModelElement modelElement) throws TranslationException {
		Object object = modelElement.getContentAsObject();
		if (object instanceof CBActionElement) {
			CBActionElement element = (CBActionElement) object;
			// This check runs before the type test, so a disabled action element of any type
			// yields an empty list and never reaches the superclass.
			if (!element.isEnabled()) {
				return new ArrayList<ILanguageElement>();
			}

			try {

				if (SapUnifiedReportElementAdapter.TYPE_SAP_UNIFIED_REPORT.equals(modelElement.getType())) {
					return translateSapUnifiedReport(element);
				}
			} catch (ConfigurationException e) {
				throw new FatalTranslationException(e);
			} catch (Exception e) {
				throw new FatalTranslationException(e);
			}
		}
		// Reached for content that is not an action element and for enabled elements of other
		// types.
		return super.getTranslationFor(modelElement);
	}

	private Collection<ILanguageElement> translateSapUnifiedReport(CBActionElement element) throws ConfigurationException {
		ArrayList<ILanguageElement> arraylist = new ArrayList<ILanguageElement>();

		ILanguageElement sapUnifiedReportElement = this.config.getLanguageElement(SapUnifiedReportElementAdapter.TYPE_SAP_UNIFIED_REPORT);
		String unifiedReport = "SapUnifiedReport";

		sapUnifiedReportElement.setInstanceName(unifiedReport);
		// A unique name is requested for the same base string and set as the template's
		// childClassName.
		String uniqName = getUniqueName(unifiedReport);
		sapUnifiedReportElement.getTemplate("createTemplate").setParameterValue("childClassName", uniqName);
		sapUnifiedReportElement.getTemplate("createTemplate").setParameterValue(PARAM_NAME_UNIFIED_REPORT, "Unified Report Template Parameter");

		arraylist.add(sapUnifiedReportElement);

		return arraylist;
	}
}
