// Stand-in for the test workbench's recorded packet base class (not served): what a recorder
// captured for one user action (grammar, serialized data, screenshot, element hierarchy); only the
// members 045 calls, and their setters.
package com.ibm.rational.test.lt.models.moeb.packet.impl;

import java.io.Serializable;

public class MoebPacket implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String grammar;
	private byte[] data;
	private byte[] image;
	private Object hierarchy;

	public MoebPacket(String grammar) {
		this.grammar = grammar;
	}

	public String getGrammar() {
		return grammar;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public Object getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Object hierarchy) {
		this.hierarchy = hierarchy;
	}
}
