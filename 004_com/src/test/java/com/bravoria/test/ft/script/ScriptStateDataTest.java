package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * A dataset column typed com.bravoria.test.ft.script.State gives the script State values, read
 * from the names a State prints as.
 */
class ScriptStateDataTest {
	@TempDir
	Path dir;

	public static class SelectionScript extends RationalTestScript {
		final List<Object> read = new ArrayList<Object>();

		public void testMain(Object[] args) {
			read.add(dpValue("checked"));
		}
	}

	@Test
	void aStateColumnIsReadAsStates() throws Exception {
		Files.write(dir.resolve("selection.csv"), ("item,checked\njava.lang.String,com.bravoria.test.ft.script.State\n"
				+ "a," + State.selected() + "\nb,not_selected\n").getBytes(StandardCharsets.UTF_8));
		String datastore = dir.toString();
		OptionManager.set("rt.datastore", datastore);
		ScriptDefinition definition = new ScriptDefinition(datastore, "SelectionScript", "java", true);
		File file = ScriptDefinition.getFile(datastore, "SelectionScript");
		file.getParentFile().mkdirs();
		ScriptDefinition.store(definition, file);
		SelectionScript script = new SelectionScript();
		script.setScriptName("SelectionScript");

		script.dpInitialization(new File(datastore, "selection.csv"), -1, SequentialIterator.class.getName());
		while (!script.dpDone()) {
			script.testMain(null);
			script.dpNext();
		}
		script.dpTermination(false);
		assertEquals(List.of(State.selected(), State.notSelected()), script.read);
	}
}
