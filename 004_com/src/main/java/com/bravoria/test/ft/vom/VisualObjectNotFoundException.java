package com.bravoria.test.ft.vom;


public class VisualObjectNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public VisualObjectNotFoundException() { super(); }
  public VisualObjectNotFoundException(String message) { super(message); }
  public VisualObjectNotFoundException(String message, Throwable cause) { super(message, cause); }
  public VisualObjectNotFoundException(Throwable cause) { super(cause); }
}
