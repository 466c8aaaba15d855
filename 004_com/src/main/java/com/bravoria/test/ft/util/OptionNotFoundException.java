package com.bravoria.test.ft.util;


public class OptionNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public OptionNotFoundException() { super(); }
  public OptionNotFoundException(String message) { super(message); }
  public OptionNotFoundException(String message, Throwable cause) { super(message, cause); }
  public OptionNotFoundException(Throwable cause) { super(cause); }
}
