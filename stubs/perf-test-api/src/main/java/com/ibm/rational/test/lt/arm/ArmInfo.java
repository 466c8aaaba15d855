// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.arm;


public class ArmInfo {
  public ArmInfo() {}
  public String getTransName() { return null; }
}
