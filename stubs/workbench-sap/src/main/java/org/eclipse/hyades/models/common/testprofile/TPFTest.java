// Stand-in for Eclipse TPTP's test model element TPFTest (TPTP is not on Maven Central): a named
// test; no member of it is called by the project.
package org.eclipse.hyades.models.common.testprofile;

public class TPFTest {
	private final String name;

	public TPFTest(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
