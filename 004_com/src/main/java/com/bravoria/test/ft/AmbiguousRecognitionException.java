package com.bravoria.test.ft;


public class AmbiguousRecognitionException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public AmbiguousRecognitionException() { super(); }
  public AmbiguousRecognitionException(String message) { super(message); }
  public AmbiguousRecognitionException(String message, Throwable cause) { super(message, cause); }
  public AmbiguousRecognitionException(Throwable cause) { super(cause); }
}
