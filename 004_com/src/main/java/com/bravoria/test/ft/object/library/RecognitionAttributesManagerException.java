package com.bravoria.test.ft.object.library;


public class RecognitionAttributesManagerException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public RecognitionAttributesManagerException() { super(); }
  public RecognitionAttributesManagerException(String message) { super(message); }
  public RecognitionAttributesManagerException(String message, Throwable cause) { super(message, cause); }
  public RecognitionAttributesManagerException(Throwable cause) { super(cause); }
}
