package com.bravoria.test.ft.sys;


public class ConverterException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ConverterException() { super(); }
  public ConverterException(String message) { super(message); }
  public ConverterException(String message, Throwable cause) { super(message, cause); }
  public ConverterException(Throwable cause) { super(cause); }
}
