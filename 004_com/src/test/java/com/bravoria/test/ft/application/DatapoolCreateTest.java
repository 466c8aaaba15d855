package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creating a datapool in a datastore by importing a file. */
class DatapoolCreateTest {

	@Test
	void importDelimitedText(@TempDir Path dir) throws Exception {
		Path datastore = Files.createDirectories(dir.resolve("ds"));
		Files.createDirectories(datastore.resolve("resources"));
		Path source = Files.writeString(dir.resolve("orders.txt"), "item;count\nbolt;2\n");
		new DatapoolCreate(datastore.toString(), "orders", source.toString(), ";", true).run();
		String[] lines = Files.readString(datastore.resolve("resources/orders.csv")).split("\r\n");
		assertEquals("item,count", lines[0]);
		assertEquals("bolt,2", lines[2]);
	}
}
