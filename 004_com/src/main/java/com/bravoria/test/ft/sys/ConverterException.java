// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class ConverterException extends com.bravoria.test.ft.RationalTestException {
  public ConverterException() { super(); }
  public ConverterException(String message) { super(message); }
  public ConverterException(String message, Throwable cause) { super(message, cause); }
  public ConverterException(Throwable cause) { super(cause); }
}
