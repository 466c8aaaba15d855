// Stand-in for the test workbench's code generator (not served): a language element with its named
// templates, as the generator configuration declares them.
package com.ibm.rational.test.lt.codegen.core.lang;

import com.ibm.rational.test.lt.codegen.core.template.ITemplate;

import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageElement implements ILanguageElement {
	private final Map<String, ITemplate> templates = new LinkedHashMap<>();
	private String instanceName;

	public LanguageElement addTemplate(String name, ITemplate template) {
		templates.put(name, template);
		return this;
	}

	@Override
	public void setInstanceName(String name) {
		this.instanceName = name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	@Override
	public ITemplate getTemplate(String name) {
		return templates.get(name);
	}
}
