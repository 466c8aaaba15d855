package com.bravoria.test.ft.vp.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.PropertySetValue;
import com.bravoria.test.ft.value.managers.TestDataTableValue;
import com.bravoria.test.ft.value.managers.TestDataTextValue;

/** The VP test data as VP files keep it, and the rules by which text and tables compare. */
class VpTestDataTest {
	private static final ICompareValueClass EQUALS = (l, r) -> l == null ? (r == null ? 100 : 0) : l.equals(r) ? 100 : 0;

	private static TestDataText text(String text, boolean ignoreCase, int whiteSpace) {
		TestDataText data = new TestDataText(text);
		data.setIgnoreCase(ignoreCase);
		data.setWhiteSpaceMode(new TextWhiteSpaceMode(whiteSpace));
		return data;
	}

	@Test
	void textComparesByTheExpectedSettings() {
		TestDataTextValue value = new TestDataTextValue();
		TestDataText actual = new TestDataText("Hello   big\tWorld ");
		assertEquals(0, value.compare(text("hello big world", false, TextWhiteSpaceMode.NORMALIZE), actual, EQUALS));
		assertEquals(100, value.compare(text("hello big world", true, TextWhiteSpaceMode.NORMALIZE), actual, EQUALS));
		assertEquals(0, value.compare(text("hello big world", true, TextWhiteSpaceMode.EXACT), actual, EQUALS));
		assertEquals(100, value.compare(text("HelloBigWorld", true, TextWhiteSpaceMode.IGNORE), actual, EQUALS));
	}

	@Test
	void vpFilesKeepTextAndTables(@TempDir Path dir) {
		TestDataText text = text("two\nlines", true, TextWhiteSpaceMode.IGNORE);
		TestDataTable table = new TestDataTable(new Object[][] { { "a", Integer.valueOf(1) }, { "b" } }, new Object[] { "name", "n" });
		XmlPersist persist = new XmlPersist();
		persist.persistOut(text, dir.resolve("text.rftvp").toString(), null);
		persist.persistOut(table, dir.resolve("table.rftvp").toString(), null);

		TestDataText textIn = (TestDataText) FtVerificationPointData.load(dir.resolve("text.rftvp").toString());
		assertEquals("two\nlines", textIn.getText());
		assertEquals(true, textIn.getIgnoreCase());
		assertEquals("ignore", textIn.getWhiteSpaceMode().toString());

		TestDataTable tableIn = (TestDataTable) FtVerificationPointData.load(dir.resolve("table.rftvp").toString());
		assertEquals(table.getTableData(), tableIn.getTableData());
		assertEquals(table.getColumnHeaders(), tableIn.getColumnHeaders());
		// only the unmasked data (the cells) is verified
		PropertySetValue.Masked sets = new PropertySetValue.Masked();
		ICompareValueClass nested = (l, r) -> l instanceof MaskedPropertySet ? sets.compare(l, r, EQUALS) : EQUALS.compare(l, r);
		assertEquals(100, new TestDataTableValue().compare(table, tableIn, nested));
		tableIn.setProperty(TestData.DATA, new TestDataTableData(new Object[][] { { "a", Integer.valueOf(2) } }), false);
		assertEquals(0, new TestDataTableValue().compare(table, tableIn, nested));
	}
}
