package com.hcl.onetest.results.log.binary;

/**
 * An {@link UsesTable} where external references are accumulated and written when {@link #writePreambule} is invoked.
 * <br/>
 * The typical implementation can be found in {@link BufferedUsesTable}.
 */
public interface DelayedUsesTable extends UsesTable {

  /**
   * Writes the external references incrementally added to this uses table.
   */
  void writePreambule(IHandleWriter handleWriter);
}
