package com.hcl.onetest.results.log.schema;

import java.util.HashSet;
import java.util.Set;

import lombok.experimental.UtilityClass;

/**
 * Compares the content of two schema definitions.
 */
@UtilityClass
public class SchemaComparator {

    public enum SchemaComparison {
        /** Same content. */
        EQUAL,
        /** The first schema holds everything of the second one, and more. */
        EXTEND,
        /** The second schema holds everything of the first one, and more. */
        CONTAINED,
        /** Each schema holds something the other does not. */
        INCOMPATIBLE
    }

    public static SchemaComparison compare(Schema first, Schema second) {
        if (first.equals(second)) {
            return SchemaComparison.EQUAL;
        }
        if (!first.coordinates().equals(second.coordinates())
                || !first.dependencies().equals(second.dependencies())) {
            return SchemaComparison.INCOMPATIBLE;
        }
        final Set<Object> a = content(first);
        final Set<Object> b = content(second);
        if (a.equals(b)) {
            return SchemaComparison.EQUAL;
        } else if (a.containsAll(b)) {
            return SchemaComparison.EXTEND;
        } else if (b.containsAll(a)) {
            return SchemaComparison.CONTAINED;
        }
        return SchemaComparison.INCOMPATIBLE;
    }

    private static Set<Object> content(Schema schema) {
        final Set<Object> ret = new HashSet<>();
        ret.addAll(schema.enumerationTypes());
        ret.addAll(schema.activityTypes());
        ret.addAll(schema.eventTypes());
        return ret;
    }
}
