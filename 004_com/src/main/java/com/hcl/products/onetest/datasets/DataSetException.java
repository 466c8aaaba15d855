// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;


public class DataSetException extends RuntimeException {
  public DataSetException() { super(); }
  public DataSetException(String message) { super(message); }
  public DataSetException(String message, Throwable cause) { super(message, cause); }
  public DataSetException(Throwable cause) { super(cause); }
}
