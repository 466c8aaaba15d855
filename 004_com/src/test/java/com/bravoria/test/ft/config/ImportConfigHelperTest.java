package com.bravoria.test.ft.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Listing the files of an exported configuration archive. */
class ImportConfigHelperTest {

	@Test
	void customizationOnly(@TempDir Path dir) throws Exception {
		Path zip = dir.resolve("export.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
			for (String name : new String[] { "export/configuration/", "export/configuration/configurations.rftcfg",
					"export/customization/", "export/customization/ft.rftcust", "export/proxy.jar" })
				out.putNextEntry(new ZipEntry(name));
		}
		String[] list = ImportConfigHelper.getFileList(zip.toString(), "customization");
		assertArrayEquals(new String[] { "export/customization/ft.rftcust" },
				Arrays.stream(list).filter(Objects::nonNull).toArray());
	}
}
