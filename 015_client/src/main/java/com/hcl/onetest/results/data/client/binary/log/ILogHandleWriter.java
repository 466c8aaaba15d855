/*
 * Receives declarations of schemas, activity types, event types and activities. Private activities
 * also carry their next local id.
 */
package com.hcl.onetest.results.data.client.binary.log;

public interface ILogHandleWriter {
    void writeSchemaHandle(int schemaId);

    void writeActivityTypeHandle(int schemaSeq, int index, LogUsesTable uses);

    void writeEventTypeHandle(int schemaSeq, int index, LogUsesTable uses);

    void writeActivityHandle(String id);

    void writeActivityHandle(String id, long nextLocalId);
}
