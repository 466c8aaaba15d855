/*
 * Part of the results server stand-in (see ResultsServer): one thing a log received.
 */
package local.testautomation.stubs.results;

import java.util.Collections;
import java.util.Map;

/**
 * One record of a received log: a kind ({@code schema}, {@code activity}, {@code event},
 * {@code end}, {@code share}, {@code attachment}, {@code observable}, {@code metric},
 * {@code observation} ...), the id the server gave it, and its fields in the order read.
 */
public final class Record {

    private final String kind;
    private final String id;
    private final Map<String, Object> fields;

    Record(String kind, String id, Map<String, Object> fields) {
        this.kind = kind;
        this.id = id;
        this.fields = Collections.unmodifiableMap(fields);
    }

    public String kind() {
        return kind;
    }

    public String id() {
        return id;
    }

    public Object get(String field) {
        return fields.get(field);
    }

    @Override
    public String toString() {
        return kind + " " + id + " " + fields;
    }
}
