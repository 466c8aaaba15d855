package com.hcl.onetest.datasets.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.datasets.client.internal.CursorClientFactory;
import com.hcl.onetest.datasets.client.mappings.CursorClient;
import com.hcl.onetest.datasets.client.mappings.DatasetClient;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.model.Cursor;
import com.hcl.products.onetest.datasets.model.Dataset;
import com.hcl.products.onetest.datasets.model.DatasetList;

import feign.FeignException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import local.testautomation.stubs.datasets.InMemoryDatasetsServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The datasets client against the in-memory datasets server of stubs/datasets-server.
 */
class DatasetsClientTest {

    private static final String HOST = "127.0.0.1";

    private InMemoryDatasetsServer server;
    private int port;

    @BeforeEach
    void start() throws Exception {
        server = new InMemoryDatasetsServer(0);
        port = server.getPort();
        server.addDataset("wb", "people", Arrays.asList("name", "age"),
                Arrays.asList(Arrays.asList("Ann", "31"), Arrays.asList("Bob", "42")));
        server.addDataset("wb", "cities", Arrays.asList("city"), Arrays.asList(Arrays.asList("Oslo")));
    }

    @AfterEach
    void stop() {
        DatasetClientFactory.removeDatasetClient(HOST, port);
        CursorClientFactory.removeCursorClient(HOST, port);
        server.close();
    }

    @Test
    void listAndReadDatasets() throws IOException {
        DatasetClient client = DatasetClientFactory.getDatasetClient(HOST, port);

        DatasetList all = client.getDatasetList("wb", "main", null, null);
        assertEquals(Arrays.asList("people", "cities"),
                all.getData().stream().map(Dataset::getDatasetId).collect(Collectors.toList()));
        DatasetList withAge = client.getDatasetList("wb", "main", Arrays.asList("age"), null);
        assertEquals(1, withAge.getData().size());

        Dataset people = client.getGlobalMetadata("wb", "people");
        assertEquals(Arrays.asList("name", "age"), people.getColumnNames());
        assertEquals(2L, people.getTotalRows());
        assertTrue(client.getDatasetServiceStatus("wb", "main"));

        try (InputStream in = client.getDatasetFile("cities").getInputStream()) {
            assertEquals("city\nOslo\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void workbenchCursorReadsAddsAndDeletes() {
        DatasetCursor cursor = CursorFactory.getWorkbenchDatasetCursor(HOST, port, "people", new Cursor(null, null));

        DataSetRow first = cursor.getNextRow();
        assertEquals(1, first.getRowNumber());
        assertEquals("Ann", first.getValue("name"));
        assertEquals("42", cursor.getNextRow().getValue("age"));
        assertNull(cursor.getNextRow());

        cursor.addRow(3, Arrays.asList("Cy", "7"), true);
        cursor.setColumnValue(1, "age", "32");
        List<DataSetRow> rows = cursor.getRows(1, 3);
        assertEquals(Arrays.asList("32", "42", "7"),
                rows.stream().map(r -> r.getValue("age")).collect(Collectors.toList()));
        assertEquals(3, cursor.getTotalRows());

        cursor.reset();
        assertEquals("Ann", cursor.getNextRow().getValue("name"));

        cursor.close();
        FeignException gone = assertThrows(FeignException.class, cursor::getNextRow);
        assertEquals(404, gone.status());
    }

    @Test
    void clientSideCursorReuseAndDelete() {
        CursorClient cc = CursorClientFactory.getCursorClient(HOST, port);
        Cursor named = new Cursor("c1", null);
        DatasetCursor cursor = CursorFactory.getServerDatasetCursor(HOST, port, "wb", "cities", named);
        cursor.getNextRow();

        // creating it again fails; with reuse the existing cursor carries on where it was
        assertThrows(FeignException.class, () -> CursorFactory.getServerDatasetCursor(HOST, port, "wb", "cities", named));
        DatasetCursor reused = CursorFactory.getServerDatasetCursor(HOST, port, "wb", "cities", named, true, false);
        assertNull(reused.getNextRow());

        // with delete it starts again from the first row
        DatasetCursor fresh = CursorFactory.getServerDatasetCursor(HOST, port, "wb", "cities", named, false, true);
        assertEquals("Oslo", fresh.getNextRow().getValue("city"));
        assertEquals(Arrays.asList(Arrays.asList("Oslo")), cc.getRows("wb", "cities", "c1", null, null, null, false));

        IllegalArgumentException both = assertThrows(IllegalArgumentException.class,
                () -> CursorFactory.getServerDatasetCursor(HOST, port, "wb", "cities", named, true, true));
        assertEquals("reuseIfExists and deleteIfExists cannot both be true", both.getMessage());
    }
}
