package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.NoArgsConstructor;

/**
 * A context registry for well-formed (resolved) schema definitions.
 */
@NoArgsConstructor
public class ResolvedSchemaContext {

    /**
     * Keyed by schema coordinates, so registering the same coordinates twice returns the first
     * resolved instance.
     */
    private final Map<SchemaCoordinates, ResolvedSchema> schemas = new HashMap<>();

    /**
     * Added schema should define all references (all dependencies).
     * Dependencies should be added first.
     * Existing schema are re-used if added twice. If the schema definition
     * is not equal, an {@link UnsupportedOperationException} is thrown;
     * see {@link ResolvedSchema#reconcile(Schema)}
     *
     * @param schema  the schema to register
     * @return  The resolved schema
     */
    public ResolvedSchema addSchema(Schema schema) {
        // Dependencies must be added first: constructing a ResolvedSchema looks each one up
        // through getSchema and fails otherwise.
        var existing = schemas.get(schema.coordinates());
        if (existing != null) {
            existing.reconcile(schema);
            return existing;
        }
        // Inserted into the map only after construction succeeds, so a failed resolution leaves
        // nothing registered.
        var resolved = new ResolvedSchema(this, schema);
        schemas.put(schema.coordinates(), resolved);
        return resolved;
    }

    /**
     * Add an activity type to the context.
     * Adding activities (and events) after resolution of the schema will yield potentially different
     * resolution results (if some property inheritance would now resolve differently),
     * but existing resolution results will not change.
     *
     * @param type  The activity to register in the schema
     * @return  The resolved activity type in the schema
     */
    public ResolvedActivityType addActivityType(ResolvedSchema schema, ActivityType type) {
        // The type is added to the given schema; the context's map is left unchanged.
        return schema.registerActivityType(type);
    }

    /**
     * Add an event type to the context.
     *
     * @param type  The event type to register in the schema
     * @return      The resolved event type in the schema
     */
    public ResolvedEventType addEventType(ResolvedSchema schema, EventType type) {
        return schema.registerEventType(type);
    }

    public ResolvedSchema getSchema(SchemaCoordinates coordinates) {
        var ret = schemas.get(coordinates);
        if (ret == null) {
            // Unknown coordinates throw rather than returning null.
            throw new NoSuchElementException(coordinates.toString());
        }
        return ret;
    }

}
