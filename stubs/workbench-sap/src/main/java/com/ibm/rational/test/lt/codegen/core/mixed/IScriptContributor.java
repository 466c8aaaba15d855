// Stand-in for the test workbench's code generator API (not served): contributes code at places of
// a generated script; only the members 042 implements.
package com.ibm.rational.test.lt.codegen.core.mixed;

import com.ibm.rational.test.lt.codegen.core.config.InitializationException;
import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;
import com.ibm.rational.test.lt.codegen.core.lang.TranslationException;
import com.ibm.rational.test.lt.codegen.core.template.ITemplate;

import java.util.List;

public interface IScriptContributor {

	/** A place in the generated script; the project names none. */
	enum ScriptLocation {
	}

	void init(IScriptContributionContext context) throws InitializationException;

	List<ILanguageElement> translate(ScriptLocation location, ITemplate currentBlockTemplate)
			throws TranslationException;
}
