package com.bravoria.test.ft.services.ide.datatransfer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importing an archive of project assets. */
class ImportHelperTest {

	@Test
	void archiveWithDirectoryEntries(@TempDir Path dir) throws Exception {
		Path zip = dir.resolve("assets.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
			out.putNextEntry(new ZipEntry("scripts/"));
			out.putNextEntry(new ZipEntry("scripts/Script1.java"));
			out.write("class Script1 {}".getBytes());
		}
		Path project = dir.resolve("project");
		project.toFile().mkdirs();
		ImportHelper.importFiles(zip.toString(), project.toString(), new String[0]);
		assertTrue(project.resolve("scripts").resolve("Script1.java").toFile().isFile());
	}
}
