// Stand-in for the test workbench's code generator configuration (not served): the language
// element declared for each model element type.
package com.ibm.rational.test.lt.codegen.core.config;

import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class LanguageConfiguration {
	private final Map<String, Supplier<ILanguageElement>> elements = new HashMap<>();

	public void declare(String type, Supplier<ILanguageElement> element) {
		elements.put(type, element);
	}

	/** A new element for the type each time. */
	public ILanguageElement getLanguageElement(String type) throws ConfigurationException {
		Supplier<ILanguageElement> s = elements.get(type);
		if (s == null) {
			throw new ConfigurationException("No language element declared for " + type);
		}
		return s.get();
	}
}
