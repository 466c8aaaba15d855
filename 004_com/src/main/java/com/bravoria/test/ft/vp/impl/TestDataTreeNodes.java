package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTreeNode;

/** The root nodes of a tree of test data. */
public class TestDataTreeNodes {
	private final ITestDataTreeNode[] rootNodes;

	public TestDataTreeNodes(ITestDataTreeNode[] rootNodes) {
		this.rootNodes = rootNodes;
	}

	public ITestDataTreeNode[] getRootNodes() {
		return rootNodes;
	}
}
