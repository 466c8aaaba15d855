package com.bravoria.test.ft.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Applications of the configuration. */
class ApplicationTest {

	@Test
	void classFileApplication(@TempDir Path dir) throws Exception {
		Path main = Files.write(dir.resolve("Main.class"), new byte[] { (byte) 0xca, (byte) 0xfe });
		Application app = new Application(main.toFile());
		assertEquals(Application.APP_KIND_JAVA, app.getKind());
		assertEquals("Main", app.getName());
	}

	@Test
	void setValueKeepsMainClassTheSourceLacks() {
		Application target = new Application("calc");
		target.setMainClass("calc.Main");
		target.setValue(new Application("other"));
		assertEquals("calc.Main", target.getMainClass());
	}
}
