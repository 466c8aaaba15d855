package com.ibm.rational.test.ft.extensions;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.bravoria.test.ft.application.InternalCommandLineParam;

import org.junit.jupiter.api.Test;

/**
 * Finding the recorder that extensions contribute.
 */
class ScriptRecordExtensionUtilTest {
	@Test
	void noKeywordRecorderContributedGivesNone() {
		assertNull(ScriptRecordExtensionUtil.getKeywordScriptRecord(new InternalCommandLineParam() {}));
	}
}
