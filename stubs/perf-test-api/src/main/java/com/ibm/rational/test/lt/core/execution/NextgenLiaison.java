// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.core.execution;


public class NextgenLiaison {
  public NextgenLiaison() {}
  public static ILiaison INSTANCE;
}
