package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** -convertEncoding: the project's Java sources, in every folder, are re-written as UTF-8. */
class EncodingConverterTest {
	@TempDir
	Path work;

	@Test
	void javaSourcesAreConvertedToUtf8() throws Exception {
		Path project = Files.createDirectories(work.resolve("project/pkg"));
		String source = "class Caf\u00e9 { String s = \"na\u00efve \u00e0 la carte\"; }\n";
		Files.write(project.resolve("Cafe.java"), source.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(project.resolve("notes.txt"), "\u00e9".getBytes(StandardCharsets.ISO_8859_1));

		FtCommandLine ft = new FtCommandLine(work).run("-convertEncoding", work.resolve("project").toString(), "ISO-8859-1");
		assertEquals(0, ft.exitCode, ft.err);
		assertEquals(source, Files.readString(project.resolve("Cafe.java"), StandardCharsets.UTF_8));
		assertTrue(ft.out.contains(project.resolve("Cafe.java") + " converted"), ft.out);
		assertFalse(Files.exists(project.resolve("Cafe.java.converted")));
		// Only Java sources are converted.
		assertEquals(1, Files.readAllBytes(project.resolve("notes.txt")).length);

		ft.run("-convertEncoding", work.resolve("none").toString(), "ISO-8859-1");
		assertTrue(ft.out.contains(work.resolve("none") + " not a valid location"), ft.out);
	}
}
