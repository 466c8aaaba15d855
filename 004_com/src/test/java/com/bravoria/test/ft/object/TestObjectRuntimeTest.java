package com.bravoria.test.ft.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import org.junit.jupiter.api.Test;

/** Test objects of a script and the names given to them. */
class TestObjectRuntimeTest {

	@Test
	void mappedObjectNoContextCanFindDoesNotExist() {
		SpyMappedTestObject mto = new SpyMappedTestObject(new MappedTestObject("javax.swing.JButton", "Java", "button", "GuiTestObject", "okButton"));
		GuiTestObject button = new GuiTestObject(mto);
		assertTrue(button.isMappedObject());
		assertEquals("button", button.getPropertyFromMap("#role"));
		// exists() answers rather than throws when the object is not found.
		assertFalse(button.exists());
	}

	@Test
	void namesBecomeJavaIdentifiers() {
		assertEquals("userName", ProxyUtilities.convertToIdentifier("user name", 20));
		assertEquals("OKButton", ProxyUtilities.convertToIdentifier("OK button", 20));
		assertEquals("_2ndPage", ProxyUtilities.convertToIdentifier("2nd page", 20));
		assertEquals("fileNam", ProxyUtilities.convertToIdentifier("file-name", 7));
	}
}
