package com.ibm.rational.test.ft.visualscript.common;

/** A named group of elements inside a script. */
public interface Group extends TestElementGroup {
	public String getGroupName();

	public void setGroupName(String groupName);
}
