/*
 * Holds a reference to a named element type, either in the local schema or in another schema
 * picked by index. Factory methods check their input, equality covers only the index and type
 * name, and toString renders the reference as text.
 */
package com.hcl.onetest.results.log.schema;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = false)
public class ElementTypeReference extends TypeReference {

    private final int schemaIndex;
    private final String type;

    @Builder(builderClassName = "ElementTypeReferenceBuilder")
    public ElementTypeReference(int schemaIndex, String type) {
        this.schemaIndex = schemaIndex;
        this.type = type;
    }

    // A schema index of -1 denotes a type of the local schema
    public static ElementTypeReference local(String type) {
        // A null type yields a null reference instead of an exception, unlike foreign.
        if (type == null) return null;
        return new ElementTypeReference(-1, type);
    }

    public static ElementTypeReference foreign(int schemaIndex, String type) {
        // Negative indexes are rejected, so -1 stays reserved for local references; foreign(2,
        // "X") prints as #schema[2].X.
        if (schemaIndex < 0 || type == null) throw new IllegalArgumentException();
        return new ElementTypeReference(schemaIndex, type);
    }

    @Override
    public String toString() {
        // A local reference prints as the bare type name, so local("X") gives X.
        if (schemaIndex == -1) return type;
        StringBuilder sb = new StringBuilder();
        // isLocal is inherited, and a reference it reports as not local gets the indexed schema
        // prefix.
        if (!isLocal()) {
            sb.append("#schema[").append(schemaIndex).append("].");
        } else {
            sb.append("#local.");
        }
        return sb.append(type).toString();
    }
}
