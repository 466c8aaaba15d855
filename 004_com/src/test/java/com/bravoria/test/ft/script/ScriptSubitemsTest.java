package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.RationalTestException;

import org.junit.jupiter.api.Test;

/**
 * The values a script hands to test objects through SubitemFactory, and the flags and names the
 * playback reads from them.
 */
class ScriptSubitemsTest {

	@Test
	void subitemsMadeTheSameWayAreEqualAndPrintAsTheirFactoryCall() {
		// atCell takes the row and the column in either order.
		Subitem byColumn = SubitemFactory.atCell(SubitemFactory.atColumn("Name"), SubitemFactory.atRow(2));
		Subitem byRow = SubitemFactory.atCell(SubitemFactory.atRow(2), SubitemFactory.atColumn("Name"));
		assertEquals(byColumn, byRow);
		assertEquals("atCell(atColumn(\"Name\"), atRow(2))", byRow.toString());

		// Headers of different kinds with the same value differ.
		Subitem text = SubitemFactory.atText("Total", 2);
		assertEquals(SubitemFactory.atRowHeader(text), SubitemFactory.atRowHeader(SubitemFactory.atText("Total", 2)));
		assertNotEquals(SubitemFactory.atColumnHeader(text), SubitemFactory.atRowHeader(text));
		assertEquals("atRowHeader(atText(\"Total\", 2))", SubitemFactory.atRowHeader(text).toString());
	}

	@Test
	void aListGivesItsPathForTheTransactionName() {
		assertEquals("File->Open", SubitemFactory.atPath("File->Open").getPath());
		assertEquals("atText(\"File\")->atIndex(3)",
				SubitemFactory.atList(SubitemFactory.atText("File"), SubitemFactory.atIndex(3)).getPath());
		assertEquals("", new List().getPath());
	}

	@Test
	void unsetFlagsAreNeitherMayExitNorNamedAsBits() {
		ScriptCommandFlags none = new ScriptCommandFlags(RationalTestScriptConstants.NO_FLAGS);
		assertFalse(none.isMayExit());
		assertEquals("NO_FLAGS", none.toString());

		ScriptCommandFlags flags = new ScriptCommandFlags(RationalTestScriptConstants.DISABLED | RationalTestScriptConstants.MAY_EXIT);
		assertTrue(flags.isMayExit());
		assertEquals("DISABLED|MAY_EXIT", flags.getFlagsText());
		assertEquals("DEFAULT_FLAGS", new ScriptCommandFlags(0).getFlagsText());
	}

	@Test
	void browserAliasesBecomeTheConfiguredKinds() {
		assertEquals("Firefox", AppNameNormalizer.getBrowserName("ff"));
		assertEquals("IE", AppNameNormalizer.getBrowserName("iexplore.exe"));
		assertEquals("Edge", AppNameNormalizer.getBrowserName("microsoft edge"));
		assertEquals("my browser", AppNameNormalizer.getBrowserName("my browser"));
	}

	@Test
	void aKeyNamedByNoKeyEventConstantIsRefused() {
		RationalTestException e = assertThrows(RationalTestException.class, () -> SubitemFactory.keyDown("NO_SUCH_KEY").emit());
		assertTrue(e.getMessage().contains("NO_SUCH_KEY"), e.getMessage());
	}

	@Test
	void aDelayWaitsOnlyForWhatThePreviousEventLeftOfIt() {
		DelayEvent delay = (DelayEvent) SubitemFactory.delay(2000);
		delay.setElapsedTime(2000);
		long start = System.nanoTime();
		delay.emit();
		assertTrue(System.nanoTime() - start < 1_000_000_000L);

		delay = (DelayEvent) SubitemFactory.delay(120);
		delay.setElapsedTime(20);
		start = System.nanoTime();
		delay.emit();
		assertTrue(System.nanoTime() - start >= 90_000_000L);
	}
}
