// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.util.regex;


public class RegexSyntaxException extends RuntimeException {
  public RegexSyntaxException() { super(); }
  public RegexSyntaxException(String message) { super(message); }
  public RegexSyntaxException(String message, Throwable cause) { super(message, cause); }
  public RegexSyntaxException(Throwable cause) { super(cause); }
}
