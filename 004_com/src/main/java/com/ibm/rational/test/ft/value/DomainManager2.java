package com.ibm.rational.test.ft.value;

import com.bravoria.test.ft.sys.HashtableEx;

/** The test domains a customization file declares: domain name to its settings. */
public class DomainManager2 {
	private final HashtableEx domains = new HashtableEx();

	public DomainManager2() {}

	public HashtableEx getDomainHash() {
		return domains;
	}
}
