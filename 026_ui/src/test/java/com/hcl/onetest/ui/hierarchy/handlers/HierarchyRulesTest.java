package com.hcl.onetest.ui.hierarchy.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.ui.hierarchy.handlers.impl.AndroidPageSourceHandler;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HierarchyRulesTest {

	private static final String SCREEN = "<hierarchy>"
			+ "<android.widget.FrameLayout bounds=\"[0,0][100,100]\">"
			+ "<android.widget.ImageView text=\"picture\" bounds=\"[0,0][100,100]\" clickable=\"false\"/>"
			+ "<android.view.View text=\"overlay\" bounds=\"[0,0][100,50]\" clickable=\"false\"/>"
			+ "<android.widget.TextView text=\"Far label\" bounds=\"[0,100][50,110]\"/>"
			+ "<android.widget.EditText text=\"\" bounds=\"[0,200][100,220]\" clickable=\"true\"/>"
			+ "</android.widget.FrameLayout></hierarchy>";

	@Test
	void pointLookupRules() {
		assertFalse(Hierarchy.containsPoint("left:10;top:10;right:20;bottom:20;", 10, 15));
		assertTrue(Hierarchy.containsPoint("left:10;top:10;right:20;bottom:20;", 20, 20));

		Hierarchy root = Hierarchy.getHierarchy(SCREEN, new AndroidPageSourceHandler());
		// Of two siblings holding the point, neither clickable, the later one is taken.
		assertEquals("overlay", root.getChildContainsPoint(50, 20, null).getPropertyValue("content"));
		assertEquals("picture", root.getChildContainsPoint(50, 20, Map.of("content", "picture"))
				.getPropertyValue("content"));
		assertNull(root.getChildContainsPoint(2000, 20, null));
	}

	@Test
	void labelTooFarFromFieldIsNotTaken() {
		AndroidPageSourceHandler handler = new AndroidPageSourceHandler();
		Hierarchy root = Hierarchy.getHierarchy(SCREEN, handler);

		Hierarchy field = root.getChildContainsPoint(50, 210, null);
		assertNull(field.getPropertyValue("label"));
		assertEquals(field, handler.getInputFieldsWithoutLabels().get(0).getControl());
		assertEquals(1, handler.getUnassignedLabels().size());
	}

	@Test
	void unreadablePageSourceGivesNoHierarchy() {
		assertNull(Hierarchy.getHierarchy("", new AndroidPageSourceHandler()));
		assertNull(new HierarchyManager("<hierarchy>", new AndroidPageSourceHandler()).getAppHierarchy()
				.getHierarchy());
	}
}
