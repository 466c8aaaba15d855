package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.datapool.RandomIterator;
import com.bravoria.test.ft.datapool.SequentialIterator;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test script reading its dataset through the script runtime's datapool calls.
 */
class DatapoolRuntimeTest {
	@TempDir
	Path dir;

	/** A script of the kind a tester writes: each iteration reads one record. */
	public static class OrdersScript extends RationalTestScript {
		final List<String> read = new ArrayList<String>();

		public void testMain(Object[] args) {
			read.add(dpString("name") + ":" + dpString("qty"));
		}

		/**
		 * The datapool part of runMain(args, -1) (its logging needs the playback host): opens the
		 * dataset the script definition names and runs testMain once per record.
		 */
		List<String> iterateAll() {
			IScriptDefinition definition = getScriptDefinition();
			dpInitialization(new File(OptionManager.getString("rt.datastore"), definition.getDatasetName()), -1,
					definition.getDatapoolIteratorClassName());
			return iterate();
		}

		List<String> iterate() {
			read.clear();
			while (!dpDone()) {
				testMain(DEFAULT_ARGS);
				dpNext();
			}
			dpTermination(false);
			return read;
		}
	}

	/** Runs the script over its whole dataset. */
	List<String> play(String dataset, String iterator) {
		return play(dir, dataset, iterator);
	}

	static List<String> play(Path dir, String dataset, String iterator) {
		return script(dir, dataset, iterator).iterateAll();
	}

	/** A script of the datastore, its definition naming the dataset and the iterator class. */
	static OrdersScript script(Path dir, String dataset, String iterator) {
		String datastore = dir.toString();
		OptionManager.set("rt.datastore", datastore);
		ScriptDefinition definition = new ScriptDefinition(datastore, "OrdersScript", "java", true);
		definition.setDatasetName(dataset);
		definition.setDatapoolIteratorClassName(iterator);
		File file = ScriptDefinition.getFile(datastore, "OrdersScript");
		file.getParentFile().mkdirs();
		ScriptDefinition.store(definition, file);
		OrdersScript script = new OrdersScript();
		script.setScriptName("OrdersScript");
		return script;
	}

	/** Three records; a dataset has the column types in the row below the names. */
	private File orders(String typeRow) throws Exception {
		Path csv = dir.resolve("orders.csv");
		Files.write(csv, ("name,qty\n" + typeRow + "apple,1\npear,2\n\"plum, red\",3\n").getBytes(StandardCharsets.UTF_8));
		return csv.toFile();
	}

	@Test
	void sequentialReadsEachRecordInOrderAndRandomReadsThemAll() throws Exception {
		orders("java.lang.String,java.lang.String\n");
		assertEquals(List.of("apple:1", "pear:2", "plum, red:3"), play("orders.csv", SequentialIterator.class.getName()));

		List<String> shuffled = play("orders.csv", RandomIterator.class.getName());
		assertEquals(3, shuffled.size());
		assertTrue(shuffled.containsAll(List.of("apple:1", "pear:2", "plum, red:3")));
	}

	@Test
	void aCsvDatapoolIsReadThroughTheIteratorClassItNames() throws Exception {
		File csv = orders("");
		OrdersScript script = script(dir, null, null);

		script.dpInitialization(DatapoolUtilities.loadCSV(csv, ",", true), SequentialIterator.class.getName());
		assertEquals(List.of("apple:1", "pear:2", "plum, red:3"), script.iterate());

		script.dpInitialization(DatapoolUtilities.loadCSV(csv, ",", true), RandomIterator.class.getName());
		List<String> shuffled = script.iterate();
		assertEquals(3, shuffled.size());
		assertTrue(shuffled.containsAll(List.of("apple:1", "pear:2", "plum, red:3")));
	}

	@Test
	void aDatapoolStoredAsCsvWithItsTypeRowLoadsBackWithItsRecordsOnly() {
		File csv = dir.resolve("export.csv").toFile();
		DatapoolUtilities.storeCSV(DatapoolUtilities.constructDatapool(new String[] { "name", "qty" },
				new Object[][] { { "apple", "1" }, { "pear", "2" } }), csv, ",", true);
		OrdersScript script = script(dir, null, null);

		script.dpInitialization(DatapoolUtilities.loadCSV(csv, ",", true), SequentialIterator.class.getName());
		assertEquals(List.of("apple:1", "pear:2"), script.iterate());
	}

	@Test
	void aCsvStartingWithAByteOrderMarkKeepsItsFirstColumnName() throws Exception {
		Path csv = dir.resolve("bom.csv");
		Files.write(csv, "\uFEFFname,qty\napple,1\n".getBytes(StandardCharsets.UTF_8));
		OrdersScript script = script(dir, null, null);

		script.dpInitialization(DatapoolUtilities.loadCSV(csv.toFile(), ",", true), SequentialIterator.class.getName());
		assertEquals(List.of("apple:1"), script.iterate());
	}

	@Test
	void aMissingDatasetIsRefusedWithItsName() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> play("missing.csv", SequentialIterator.class.getName()));
		assertTrue(e.getMessage().contains("missing.csv"), e.getMessage());
	}
}
