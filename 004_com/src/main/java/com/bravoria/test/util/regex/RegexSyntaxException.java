package com.bravoria.test.util.regex;


public class RegexSyntaxException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  public RegexSyntaxException() { super(); }
  public RegexSyntaxException(String message) { super(message); }
  public RegexSyntaxException(String message, Throwable cause) { super(message, cause); }
  public RegexSyntaxException(Throwable cause) { super(cause); }
}
