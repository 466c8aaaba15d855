package com.bravoria.test.ft.object.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** One object of a map set to another (ClientObjectMap.setThisToThat). */
class ClientObjectMapTest {

	@Test
	void mergeKeepingTheSourceIdLeavesTheSourceAndItsChildren() {
		ObjectMap om = new ObjectMap();
		MappedTestObject source = new MappedTestObject("javax.swing.JButton", "Java", "PushButton", "GuiTestObject", "OK");
		String sourceId = (String) om.addElement(source);
		MappedTestObject child = new MappedTestObject("javax.swing.JLabel", "Java", "Label", "GuiTestObject", "icon");
		child.setParent(source);
		String childId = (String) om.addElement(child);
		MappedTestObject target = new MappedTestObject("javax.swing.JButton", "Java", "PushButton", "GuiTestObject", "Okay");
		om.addElement(target);
		ClientObjectMap.setThisToThat(om, source, target, source, null);
		assertEquals(sourceId, om.find(sourceId).getId());
		assertEquals(childId, om.find(childId).getId());
	}
}
