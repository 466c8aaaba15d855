package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Script generation: a script made from a template, and code inserted into a script.
 */
class ScriptIoTest {
	@TempDir
	Path dir;

	@Test
	void codeInsertedBeforeTheFirstLineKeepsTheScript() throws Exception {
		File script = Files.write(dir.resolve("Script.java"), "class Script {\n}\n".getBytes(StandardCharsets.UTF_8)).toFile();
		ScriptIo io = new ScriptIo(script);
		io.insertBeforeLine("import a.B;\n", 1);
		io.complete();
		assertEquals("import a.B;\nclass Script {\n}\n", Files.readString(script.toPath()));
	}

	@Test
	void aPlaceholderDeletingTheFirstLineRemovesIt() throws Exception {
		File template = Files.write(dir.resolve("template.txt"), "// %gone%\nclass Script {}\n".getBytes(StandardCharsets.UTF_8)).toFile();
		ScriptIo io = new ScriptIo(dir.resolve("Script.java").toFile());
		io.initializeFromTemplate(template, new IResolvePlaceholder() {
			public String resolve(String placeholderType, String argument, int lineNumber) {
				return DELETE_LINE;
			}

			public char placeholderDelimiter() {
				return '%';
			}
		});
		assertEquals("class Script {}\n", Files.readString(dir.resolve("Script.java")));
	}
}
