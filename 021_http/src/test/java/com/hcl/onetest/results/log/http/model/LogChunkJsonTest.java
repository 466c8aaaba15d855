package com.hcl.onetest.results.log.http.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LogChunkJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void chunkRequestWritesAndReadsBack() throws Exception {
        LogChunkRequest request = new LogChunkRequest(
                new LogChunkUses(List.of(new UseSchema(7)), List.of(new UseType(0, 2)), null,
                        List.of(new UseElement("e1", 5), new UseElement("e2"))),
                null,
                List.of(new NewElement(0, 1, Map.of("name", "login"), 100L, 3, Map.of()),
                        new Event(1, 250L, 4, Map.of("verdict", "PASS"), true)),
                List.of(1));

        String json = mapper.writeValueAsString(request);
        LogChunkRequest read = mapper.readValue(json, LogChunkRequest.class);

        assertEquals(json, mapper.writeValueAsString(read));
        assertEquals(4, read.getUses().getCount());
        assertEquals(7, read.getUses().getSchemas().get(0).getId());
        assertEquals(5L, read.getUses().getElements().get(0).getNextLocalId());
        assertNull(read.getUses().getElements().get(1).getNextLocalId());
        // item kinds are told apart by their keys
        NewElement created = assertInstanceOf(NewElement.class, read.getItems().get(0));
        assertEquals("login", created.getElementProperties().get("name"));
        assertEquals(3, created.getEventTypeSeq());
        Event end = assertInstanceOf(Event.class, read.getItems().get(1));
        assertTrue(end.isEnd());
        assertEquals(250L, end.getTime());
        assertEquals(List.of(1), read.getShares());
    }

    @Test
    void emptyPartsAreLeftOutAndReadAsEmpty() throws Exception {
        LogChunkRequest empty = new LogChunkRequest(null, null, null, null);
        assertEquals("{}", mapper.writeValueAsString(empty));
        assertTrue(mapper.readValue("{}", LogChunkRequest.class).isEmpty());
        assertFalse(mapper.readValue("{\"shares\":[3]}", LogChunkRequest.class).isEmpty());

        LogChunkResponse response = mapper.readValue(
                "{\"schemas\":[{\"id\":2,\"elementTypes\":[10,11],\"eventTypes\":[12]}]}", LogChunkResponse.class);
        assertArrayEquals(new int[] {10, 11}, response.getSchemas().get(0).getElementTypes());
        assertTrue(response.getElementIds().isEmpty());
    }
}
