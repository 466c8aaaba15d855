package com.bravoria.test.ft.vp;

/** A node of a tree of test data: its value (an ObjectReference) and its children. */
public interface ITestDataTreeNode {
	Object getNode();

	ITestDataTreeNode[] getChildren();
}
