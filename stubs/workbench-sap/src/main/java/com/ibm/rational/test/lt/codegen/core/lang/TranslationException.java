// Stand-in for the test workbench's code generator API (not served): a model element could not be
// translated into code.
package com.ibm.rational.test.lt.codegen.core.lang;

public class TranslationException extends Exception {
	private static final long serialVersionUID = 1L;

	public TranslationException(String message) {
		super(message);
	}

	public TranslationException(Throwable cause) {
		super(cause);
	}
}
