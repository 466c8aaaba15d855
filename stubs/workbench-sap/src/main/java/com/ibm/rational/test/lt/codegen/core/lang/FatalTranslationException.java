// Stand-in for the test workbench's code generator API (not served): a translation error that ends
// the generation.
package com.ibm.rational.test.lt.codegen.core.lang;

public class FatalTranslationException extends TranslationException {
	private static final long serialVersionUID = 1L;

	public FatalTranslationException(Throwable cause) {
		super(cause);
	}
}
