/*
 * Keeps schema handles keyed by their coordinates so that a schema's dependency list can be turned
 * into handles. A dependency must be registered before any handle that depends on it is built.
 */
package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The schema context used by clients
 */
public class SchemasContext<H extends IContextSchemaHandle> {

    private final Map<SchemaCoordinates, H> schemas = new HashMap<>();

    public H register(H schemaHandle) {
        // A later handle with equal coordinates replaces the earlier one.
        schemas.put(schemaHandle.getCoordinates(), schemaHandle);
        return schemaHandle;
    }

    public List<H> resolveDependencies(Schema schema) {
        // Keeps the dependency order; coordinates that are not registered map to null entries.
        return schema.dependencies().stream().map(schemas::get).collect(Collectors.toList());
    }

}
