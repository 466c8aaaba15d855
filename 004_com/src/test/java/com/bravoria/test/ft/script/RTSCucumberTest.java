package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Cucumber options given on the command line are split into the arguments the run gets.
 */
class RTSCucumberTest {

	@Test
	void aFeaturePathWithAHyphenStaysOneArgument() {
		String[] args = new RTSCucumber().parseCucumberArgs("features/log-in.feature --monochrome");
		assertArrayEquals(new String[] { "features/log-in.feature", "--monochrome" },
				Arrays.stream(args).map(String::trim).toArray(String[]::new));
	}
}
