package com.hcl.onetest.results.log.schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Reference to a type of a schema: index -1 is the schema itself, other indexes are positions in
 * the dependencies of the schema.
 */
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode
@RequiredArgsConstructor
public class TypeReference {

    public static final int LOCAL = -1;

    private final int schemaIndex;
    private final String type;

    /**
     * @return a reference to a type of the same schema
     */
    public static TypeReference local(String type) {
        return new TypeReference(LOCAL, type);
    }

    public boolean isLocal() {
        return schemaIndex == LOCAL;
    }

    @Override
    public String toString() {
        return isLocal() ? type : schemaIndex + ":" + type;
    }
}
