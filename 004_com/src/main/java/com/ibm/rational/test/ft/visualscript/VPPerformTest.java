package com.ibm.rational.test.ft.visualscript;

/** A script line that performs a verification point. */
public interface VPPerformTest extends TestElement {
	public String getVpName();

	public void setVpName(String vpName);
}
