package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.vp.impl.TestDataText;

/** Helpers for verification points of script values. */
public class VpUtil {
  /** The test data of a text (clipboard contents, a value the script verifies). */
  public static ITestData getTestData(String text) {
    return new TestDataText(text);
  }
}
