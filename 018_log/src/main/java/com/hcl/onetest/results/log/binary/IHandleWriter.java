/*
 * Receives the declarations of schema, activity type, event type and activity handles that the
 * uses tables emit.
 */
package com.hcl.onetest.results.log.binary;

public interface IHandleWriter {

  void writeSchemaHandle(int schemaId);

  void writeActivityTypeHandle(int schemaSeq, int index, UsesTable uses);

  void writeEventTypeHandle(int schemaSeq, int index, UsesTable uses);

  void writeActivityHandle(String id);

  void writeActivityHandle(String id, long localId);
}
