package com.bravoria.test.ft.datapool.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bravoria.test.ft.datapool.DatapoolFactory;

import org.junit.jupiter.api.Test;

/**
 * Editing a datapool: moving equivalence classes, saving cells and unloading.
 */
class DatapoolTest {
	@Test
	void aClassMovedToTheLastIndexLandsThereWithThatIndex() {
		Datapool datapool = new Datapool();
		for (int i = 0; i < 3; i++)
			datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
		Object first = datapool.getEquivalenceClass(0);

		datapool.moveEquivalenceClass(0, 2);

		assertEquals(3, datapool.getEquivalenceClassCount());
		assertSame(first, datapool.getEquivalenceClass(2));
		assertEquals(2, ((DatapoolEquivalenceClass) first).datapoolEquivalenceClassIndex);
	}

	@Test
	void aSavedCellLoadsBackWithItsValueAndType() {
		DatapoolCell saved = new DatapoolCell(null, Integer.valueOf(5));
		DatapoolCell loaded = new DatapoolCell(null, null);

		loaded.setPersistedRepresentation(saved.getPersistedRepresentation());

		assertEquals(Integer.valueOf(5), loaded.getRawValue());
	}

	@Test
	void aNewDatapoolNotYetSavedUnloads() {
		DatapoolFactory.get().unload((org.eclipse.hyades.edit.datapool.IDatapool) new Datapool());
	}
}
