package com.ibm.rational.test.ft.visualscript;

/** A verification point passed to an action of a test object (object relative VP). */
public interface VPMethod extends TestElement {
	public String getVpname();

	public void setVpname(String vpname);
}
