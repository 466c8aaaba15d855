package com.bravoria.test.ft.script;

import com.bravoria.test.ft.vp.IFtVerificationPoint;

/**
 * The system clipboard as a script sees it (RationalTestScript.getSystemClipboard).
 */
public interface IClipboard {
  String getText();

  void setText(String text);

  boolean performTest(IFtVerificationPoint testPoint);

  boolean performTest(IFtVerificationPoint testPoint, boolean compareTrueEqualsPass);

  boolean performTest(IFtVerificationPoint testPoint, double delayBetweenRetries, double maximumTestTime);

  boolean performTest(IFtVerificationPoint testPoint, double delayBetweenRetries, double maximumTestTime,
      boolean compareTrueEqualsPass);
}
