package com.bravoria.test.ft.vom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Visual object maps: looking a hierarchy up in a datastore's voms, and merging a captured one. */
class VisualObjectMapTest {

	private static MappedTestObject frame(String crc) {
		MappedTestObject frame = new MappedTestObject("javax.swing.JFrame", "Java", "Frame", "GuiTestObject", "Sample");
		if (crc != null)
			frame.setProperty("#crc", crc, 0);
		return frame;
	}

	private static MappedTestObject child(MappedTestObject parent, String cls, String crc, Rectangle defaultRect) {
		MappedTestObject mto = new MappedTestObject(cls, "Java", "PushButton", "GuiTestObject", cls);
		if (crc != null)
			mto.setProperty("#crc", crc, 0);
		if (defaultRect != null)
			VisualObjectMapUtil.setRectangle(mto, new VOMRectangles(VOMRectangles.DEFAULT_VOM_ID, defaultRect));
		mto.setParent(parent);
		return mto;
	}

	private static void store(File file, MappedTestObject top) {
		ObjectMap map = new ObjectMap();
		map.registerTopLevelObject(map.addElement(top));
		if (top.getChildren() != null)
			for (int i = 0; i < top.getChildren().length; i++)
				map.addElement(top.getChildren()[i]);
		ObjectMap.store(map, file);
	}

	@Test
	void findsTheWholeHierarchyOnlyWhenEveryLevelIsInTheVom(@TempDir Path ds) {
		String datastore = ds.toString();
		store(new File(VisualObjectMapUtil.getTopLevelVOM(datastore)), frame("c1"));
		MappedTestObject vomFrame = frame("c1");
		child(vomFrame, "javax.swing.JButton", "c2", null);
		store(new File(VisualObjectMapUtil.getImageDir(datastore), "c1.rftvmap"), vomFrame);

		MappedTestObject scriptFrame = frame(null);
		MappedTestObject button = child(scriptFrame, "javax.swing.JButton", null, null);
		MappedTestObject field = child(scriptFrame, "javax.swing.JTextField", null, null);
		VOMFinder finder = VOMFinder.getVomFinder(datastore);
		assertEquals(VOMFindResult.FOUND_ALL, finder.findMatch(button).getMatchFlag());
		assertEquals(VOMFindResult.FOUND_TOP, finder.findMatch(field).getMatchFlag());

		MappedTestObject otherWindow = new MappedTestObject("javax.swing.JDialog", "Java", "Dialog", "GuiTestObject", "Other");
		assertEquals(VOMFindResult.NOT_FOUND, finder.findMatch(child(otherWindow, "javax.swing.JButton", null, null)).getMatchFlag());
	}

	@Test
	void mergeTakesTheCapturedRectanglesAndAddsNewSubtrees() {
		MappedTestObject base = frame("c1");
		MappedTestObject baseButton = child(base, "javax.swing.JButton", "c2", null);
		VisualObjectMapUtil.setRectangle(baseButton, new VOMRectangles(1, new Rectangle(0, 0, 10, 10)));
		MappedTestObject actual = frame("c1");
		child(actual, "javax.swing.JButton", "c2", new Rectangle(5, 5, 10, 10));
		MappedTestObject field = child(actual, "javax.swing.JTextField", "c3", new Rectangle(0, 20, 50, 10));

		VOMMatchResult result = new VOMMatchResult(1);
		VisualObjectMapUtil.matchAndMerge(base, actual, result);
		assertEquals(new Rectangle(5, 5, 10, 10), VisualObjectMapUtil.getRectangle(baseButton, 1));
		assertTrue(result.isSnapshotNeeded());
		assertSame(base, field.getParent());
		assertSame(field, result.getNewElements()[0]);
		assertEquals(new Rectangle(0, 20, 50, 10), VisualObjectMapUtil.getRectangle(field, 1));

		// the same rectangles again: nothing new to capture
		MappedTestObject again = frame("c1");
		child(again, "javax.swing.JButton", "c2", new Rectangle(5, 5, 10, 10));
		VOMMatchResult second = new VOMMatchResult(1);
		VisualObjectMapUtil.matchAndMerge(base, again, second);
		assertFalse(second.isSnapshotNeeded());
	}

	@Test
	void addsTheHierarchyOfAnObjectToAMap() {
		MappedTestObject frame = frame("c1");
		MappedTestObject button = child(frame, "javax.swing.JButton", "c2", null);
		ObjectMap map = new ObjectMap();
		VisualObjectMapUtil.addToObjectMap(map, button);
		assertEquals(2, map.size());
	}

	@Test
	void anIndexedImageFindsItsVom(@TempDir Path ds) {
		String datastore = ds.toString();
		store(new File(VisualObjectMapUtil.getImageDir(datastore), "c1.rftvmap"), frame("c1"));
		store(new File(datastore, "shared.rftmap"), frame(null));
		ScriptDefinition sd = new ScriptDefinition(datastore, "Script1", "java", true);
		sd.setMapName("shared.rftmap");
		assertNotNull(VisualObjectMapUtil.getMTOFromImage(sd, "c1_1.jpg"));
	}
}
