package com.hcl.onetest.results.log.schema;

import java.util.regex.Pattern;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Identifies a schema: a namespace, a version and a revision within that version.
 */
@Value
@Accessors(fluent = true)
public class SchemaCoordinates {
    String namespace;
    int version;
    int revision;

    /**
     * @param pattern a namespace, where {@code *} stands for any sequence of characters
     * @return true if the namespace of this schema matches the pattern
     */
    public boolean matchesNamespace(String pattern) {
        if (pattern.indexOf('*') == -1) {
            return namespace.equals(pattern);
        }
        final StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0 || pattern.startsWith("*")) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return namespace.matches(regex.toString());
    }

    @Override
    public String toString() {
        return namespace + ':' + version + '.' + revision;
    }
}
