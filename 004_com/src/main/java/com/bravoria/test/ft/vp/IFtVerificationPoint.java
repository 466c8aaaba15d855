package com.bravoria.test.ft.vp;

/** A verification point of a test script: compares its expected (baseline) data with the actual. */
public interface IFtVerificationPoint {
  /**
   * Captures the actual data, retrying until it matches or the maximum time passes, and logs the
   * result; true when the comparison came out as compareTrueEqualsPass asks.
   */
  boolean performTest(double delayBetweenRetries, double maximumTestTime, boolean compareTrueEqualsPass);
  Object getBaselineData();
}
