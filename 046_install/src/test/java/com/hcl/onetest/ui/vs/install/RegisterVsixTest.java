package com.hcl.onetest.ui.vs.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RegisterVsixTest {

	@Test
	void fewerThanFourArgumentsLogsTheWarningOnceAndStartsNothing() {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			RegisterVsix.main(new String[] {"install", "17", "ext.vsix"});
		} finally {
			System.setOut(out);
		}
		String log = console.toString();

		assertTrue(log.contains("argv[2]='ext.vsix'"), log);
		assertTrue(Messages.BAD_ARGUMENTS_LIST_WARNING.startsWith("Warning: four arguments"));
		assertEquals(1, log.split(Pattern.quote(Messages.BAD_ARGUMENTS_LIST_WARNING), -1).length - 1, log);
		assertFalse(log.contains(Messages.START_REGISTRATION), log);
	}
}
