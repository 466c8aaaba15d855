package com.bravoria.test.ft.vp.impl;

/** Hierarchical test data (tree, menu): the nodes under "data" ({@link TestDataTreeNodes}). */
public class TestDataTree extends TestData {
	public TestDataTree() {}

	public TestDataTree(MaskedPropertySet properties) {
		super(properties);
	}
}
