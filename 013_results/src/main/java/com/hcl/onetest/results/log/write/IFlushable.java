package com.hcl.onetest.results.log.write;

/**
 * Some write logs can have data that can not be written immediately.
 * They can use an asynchronous mechanism to flush data in the background.
 * <p>
 * Log implementations that do not buffer can use the default implementation
 * that considers the buffer always flushed.
 */
public interface IFlushable {

  /**
   * Check if the buffer has been flushed, i.e.
   * if previous writes are guaranteed to be consumed by the next reader process.
   *
   * @return true if the buffer has been flushed
   */
  default boolean isFlushed() {
    // Default for unbuffered logs: writes are treated as immediately visible to readers.
    return true;
  }


}
