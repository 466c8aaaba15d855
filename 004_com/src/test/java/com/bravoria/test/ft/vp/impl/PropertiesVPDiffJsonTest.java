package com.bravoria.test.ft.vp.impl;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The JSON diff of a properties VP. */
class PropertiesVPDiffJsonTest {

	private static TestObjectProperties node(String name, Object value) {
		PropertySet to = new PropertySet();
		to.addProperty("#name", name);
		TestData data = new TestData();
		MaskedPropertySet props = new MaskedPropertySet();
		props.addProperty("text", value, false);
		data.setData(props);
		TestObjectProperties node = new TestObjectProperties(to);
		node.setData(data, "properties");
		return node;
	}

	private static FtVerificationPointData vp(TestObjectProperties root) {
		FtVerificationPointData vp = new FtVerificationPointData();
		vp.setTestObjectData(root);
		return vp;
	}

	@Test
	void childRemovedSinceTheBaseline() {
		TestObjectProperties act = node("frame", "a");
		act.addChild(node("ok", "b"));
		act.addChild(node("cancel", "c"));
		TestObjectProperties exp = node("frame", "a");
		exp.addChild(node("ok", "b"));
		assertNotNull(new PropertiesVPDiffJson().generateVPDiffJson(vp(act), vp(exp)));
	}

	@Test
	void nullInActualArray() {
		assertNotNull(new PropertiesVPDiffJson().generateVPDiffJson(
				vp(node("list", new Object[] { null, "b" })), vp(node("list", new Object[] { "a", "b" }))));
	}
}
