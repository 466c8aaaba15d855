package com.bravoria.test.ft.script.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bravoria.test.ft.application.rational_ft_impl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project preferences all users of a datastore share in one file.
 */
class DatastorePreferencesTest {
	@TempDir
	Path dir;

	@Test
	void aPreferencesFileThatCannotBeReadIsNotOverwritten() throws Exception {
		String datastore = rational_ft_impl.getDatastore();
		rational_ft_impl.resetDatastore(dir.toString());
		try {
			Path file = dir.resolve("resources").resolve(DatastorePreferences.UNIX_FILENAME);
			Files.createDirectories(file.getParent());
			Files.write(file, "<Object L=\".DatastorePreferences\">".getBytes(StandardCharsets.UTF_8));

			assertThrows(RuntimeException.class, () -> DatastorePreferences.setPreference("font", "Serif"));
			assertEquals("<Object L=\".DatastorePreferences\">", Files.readString(file));
		} finally {
			rational_ft_impl.resetDatastore(datastore);
		}
	}
}
