// Stand-in for the test workbench's SAP runtime logging context (not served); only the members
// 043 calls.
package com.ibm.rational.test.lt.runtime.sap;

import com.ibm.rational.test.lt.execution.core.impl.LTTestScript;

public interface ILoggingContext {

	boolean isUnifiedReportParticipant();

	/** The logging context of the running test script. */
	static ILoggingContext kAction(LTTestScript script) {
		return script::isUnifiedReportParticipant;
	}
}
