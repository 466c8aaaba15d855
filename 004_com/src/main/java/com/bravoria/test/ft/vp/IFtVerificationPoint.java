// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;


public interface IFtVerificationPoint {
  boolean performTest(double a0, double a1, boolean a2);
  default Object getBaselineData() { return null; }
}
