// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class AmbiguousRecognitionException extends com.bravoria.test.ft.RationalTestException {
  public AmbiguousRecognitionException() { super(); }
  public AmbiguousRecognitionException(String message) { super(message); }
  public AmbiguousRecognitionException(String message, Throwable cause) { super(message, cause); }
  public AmbiguousRecognitionException(Throwable cause) { super(cause); }
}
