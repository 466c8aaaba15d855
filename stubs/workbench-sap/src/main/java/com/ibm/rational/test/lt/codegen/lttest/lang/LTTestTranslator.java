// Stand-in for the test workbench's test translator base class (not served): holds the generator
// configuration and hands out unique names; elements it has no translation for are an error.
package com.ibm.rational.test.lt.codegen.lttest.lang;

import com.ibm.rational.test.lt.codegen.core.config.LanguageConfiguration;
import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;
import com.ibm.rational.test.lt.codegen.core.lang.TranslationException;
import com.ibm.rational.test.lt.codegen.core.model.IModelElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LTTestTranslator {
	protected LanguageConfiguration config;
	private final Set<String> usedNames = new HashSet<>();

	public void init(LanguageConfiguration config) {
		this.config = config;
	}

	public Collection<ILanguageElement> getTranslationFor(IModelElement modelElement) throws TranslationException {
		throw new TranslationException("No translation for " + modelElement.getType());
	}

	/** The name itself the first time, then name_1, name_2, ... */
	public String getUniqueName(String name) {
		String unique = name;
		for (int i = 1; !usedNames.add(unique); i++) {
			unique = name + "_" + i;
		}
		return unique;
	}
}
