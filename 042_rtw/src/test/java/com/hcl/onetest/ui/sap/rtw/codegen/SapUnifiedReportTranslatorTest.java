package com.hcl.onetest.ui.sap.rtw.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.common.models.behavior.CBActionElement;
import com.ibm.rational.test.lt.codegen.core.config.ConfigurationException;
import com.ibm.rational.test.lt.codegen.core.config.LanguageConfiguration;
import com.ibm.rational.test.lt.codegen.core.lang.FatalTranslationException;
import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;
import com.ibm.rational.test.lt.codegen.core.lang.LanguageElement;
import com.ibm.rational.test.lt.codegen.core.model.IModelElement;
import com.ibm.rational.test.lt.codegen.core.template.Template;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The code generator asks the adapter for a model element, then the translator for its code. */
class SapUnifiedReportTranslatorTest {

	private static final String TYPE = SapUnifiedReportElementAdapter.TYPE_SAP_UNIFIED_REPORT;

	@Test
	void emitsTheReportTemplateWithAUniqueClassName() throws Exception {
		LanguageConfiguration config = new LanguageConfiguration();
		config.declare(TYPE, () -> new LanguageElement().addTemplate("createTemplate",
				new Template("class %childClassName% { String p = \"%UnifiedReportParameterName%\"; }")));
		SapUnifiedReportTranslator translator = new SapUnifiedReportTranslator();
		translator.init(config);
		IModelElement model = new SapUnifiedReportElementAdapter().getAdapterFor(new CBActionElement(), TYPE);

		List<ILanguageElement> first = new ArrayList<>(translator.getTranslationFor(model));
		List<ILanguageElement> second = new ArrayList<>(translator.getTranslationFor(model));

		LanguageElement element = (LanguageElement) first.get(0);
		assertEquals("SapUnifiedReport", element.getInstanceName());
		assertEquals("class SapUnifiedReport { String p = \"Unified Report Template Parameter\"; }",
				((Template) element.getTemplate("createTemplate")).emit());
		assertEquals("SapUnifiedReport_1",
				((Template) second.get(0).getTemplate("createTemplate")).getParameterValue("childClassName"));
	}

	@Test
	void disabledElementsGiveNoCodeAndAMissingConfigurationIsFatal() throws Exception {
		SapUnifiedReportTranslator translator = new SapUnifiedReportTranslator();
		translator.init(new LanguageConfiguration());
		CBActionElement disabled = new CBActionElement();
		disabled.setEnabled(false);
		SapUnifiedReportElementAdapter adapter = new SapUnifiedReportElementAdapter();

		assertTrue(translator.getTranslationFor(adapter.getAdapterFor(disabled, TYPE)).isEmpty());
		FatalTranslationException e = assertThrows(FatalTranslationException.class,
				() -> translator.getTranslationFor(adapter.getAdapterFor(new CBActionElement(), TYPE)));
		assertInstanceOf(ConfigurationException.class, e.getCause());
		assertNull(adapter.getAdapterFor(new CBActionElement(), "other.Type"));
	}
}
