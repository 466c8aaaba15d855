package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.datapool.SequentialIterator;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import local.testautomation.stubs.datasets.InMemoryDatasetsServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A script's dataset whose rows the datasets service hands out (the in-memory stand-in, on a
 * loopback port): DataSetFactory opens the dataset, its cursor is the datasets client's.
 */
class DatasetServiceScriptTest {
	@TempDir
	Path dir;

	@Test
	void theScriptReadsItsRowsFromTheDatasetsService() throws Exception {
		// The local file holds the names and the type row only: every data row comes from the service.
		Path csv = dir.resolve("customers.csv");
		Files.write(csv, "name,qty\njava.lang.String,java.lang.String\n".getBytes(StandardCharsets.UTF_8));
		DataSet local = DataSetFactory.getDataSet(csv.toString());
		DataSetMetadata metadata = local.getMetaData();
		metadata.setId("customers");
		metadata.persistMetaData();

		try (InMemoryDatasetsServer server = new InMemoryDatasetsServer(0)) {
			server.addDataset("wb", "customers", List.of("name", "qty"),
					List.of(List.of("Ann", "2"), List.of("Bob", "5")));
			System.setProperty(DataSetFactory.SERVICE_HOST, "127.0.0.1");
			System.setProperty(DataSetFactory.SERVICE_PORT, String.valueOf(server.getPort()));
			try {
				assertEquals(List.of("Ann:2", "Bob:5"),
						DatapoolRuntimeTest.play(dir, "customers.csv", SequentialIterator.class.getName()));
			} finally {
				System.clearProperty(DataSetFactory.SERVICE_HOST);
				System.clearProperty(DataSetFactory.SERVICE_PORT);
			}
		}
	}

	@Test
	void aSaveThatFailsIsReportedToTheCaller() throws Exception {
		Path csv = dir.resolve("customers.csv");
		Files.write(csv, "name\njava.lang.String\nAnn\n".getBytes(StandardCharsets.UTF_8));
		DataSet dataSet = DataSetFactory.getDataSet(csv.toString());
		assertTrue(FtDataSetFactory.get().save(dataSet));

		Files.delete(csv);
		assertFalse(FtDataSetFactory.get().save(dataSet));
	}
}
