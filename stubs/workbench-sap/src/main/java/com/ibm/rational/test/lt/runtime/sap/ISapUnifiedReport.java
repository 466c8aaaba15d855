// Stand-in for the test workbench's SAP runtime API (not served): the unified-report interface
// that generated SAP tests call; only the member 043 implements.
package com.ibm.rational.test.lt.runtime.sap;

import java.io.File;

public interface ISapUnifiedReport {
	void sendStep(ILoggingContext logCtx, String description, String sapObjectName, String sapMethodName,
			String stepUid, File screenShot, int verdict, String verdictMessage, long startTimeStamp, boolean isStart,
			boolean isVP);
}
