package com.hcl.onetest.embedded.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void decompressGivesBackWhatCompressWrote() throws IOException {
		String json = "{\n  \"name\": \"caf\u00e9 \u2192 f\u00fcr\"\n}";
		assertEquals(json, Utils.decompress(Utils.compress(json)));
	}

	@Test
	void quotedTokensStayWholeWithTheirQuotes() {
		assertArrayEquals(new String[] { "3", "\"_ZN7MyClass5closeEv\"", "\"0 (DIGIT:14)\"", "5", "5", "3" },
				Utils.parseString("3  \"_ZN7MyClass5closeEv\" \"0 (DIGIT:14)\" 5 5\t3 "));
	}
}
