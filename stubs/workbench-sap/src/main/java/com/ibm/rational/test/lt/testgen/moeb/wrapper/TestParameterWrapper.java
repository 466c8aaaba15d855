// Stand-in for the test workbench's test generator helpers for parameters (not served). Text
// parameters are the ones worth feeding from a datapool.
package com.ibm.rational.test.lt.testgen.moeb.wrapper;

import com.ibm.rational.test.common.models.behavior.cbdata.Substituter;
import com.ibm.rational.test.lt.models.behavior.moeb.test.TestParameter;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.UIGrammarInfo;

public final class TestParameterWrapper {
	private TestParameterWrapper() {
	}

	public static TestParameter createTestParameter(String name, String type, Object value, UIGrammarInfo grammar) {
		return new TestParameter(name, type, value);
	}

	public static boolean isAutoDataPoolCandidate(TestParameter parameter) {
		return parameter.getValue() instanceof String;
	}

	public static Substituter createSubstituter(String name, TestParameter parameter) {
		return new Substituter(name, parameter.getName());
	}
}
