package com.bravoria.test.ft.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The test objects section of a customization file: component models in the persisted form. */
class TestObjectsSectionTest {
	@Test
	void componentModelsSurviveThePersistedForm() {
		TestObjectManager2 manager = new TestObjectManager2();
		manager.add("Java", new TestObjectItem(".Button", "my.ButtonTestObject"));
		manager.add("Java", new TestObjectItem(".Frame", "my.FrameTestObject"));
		manager.add("Net", new TestObjectItem(".Grid", "my.GridTestObject"));

		XmlPersist persist = new XmlPersist();
		TestObjectManager2 back = (TestObjectManager2) persist.persistFromString(persist.persistToString(manager));

		Map<String, String> models = new TreeMap<String, String>();
		for (Enumeration<?> e = back.getComponentModels(); e.hasMoreElements();) {
			ComponentModel model = (ComponentModel) e.nextElement();
			StringBuilder items = new StringBuilder();
			for (Object item : (Vector<?>) model.getObjects())
				items.append(((TestObjectItem) item).getCanonicalName()).append('=')
						.append(((TestObjectItem) item).getClassname()).append(' ');
			models.put(model.getName(), items.toString().trim());
		}
		assertEquals("{Java=.Button=my.ButtonTestObject .Frame=my.FrameTestObject, Net=.Grid=my.GridTestObject}",
				models.toString());
	}

	@Test
	void aCanonicalNameWithNoMappingIsItsOwnClassName() {
		assertEquals(".Unmapped", TestObjectMgr.getTestObjectClassNameForCanonicalName(".Unmapped", "Java"));
	}
}
