package com.bravoria.test.ft.util;


public class InvalidDirOrJarException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public InvalidDirOrJarException() { super(); }
  public InvalidDirOrJarException(String message) { super(message); }
  public InvalidDirOrJarException(String message, Throwable cause) { super(message, cause); }
  public InvalidDirOrJarException(Throwable cause) { super(cause); }
}
