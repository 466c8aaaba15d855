/*
 * Converts recognition settings between two forms: a level index (0 very tolerant to 4 strict)
 * plus a warning choice (0 to 2), and the raw threshold, last-chance, ambiguous and warning
 * numbers. culculateAdvancedValues turns the indexes into the raw numbers; culculateStandardValues
 * maps raw numbers back, switching an enabled flag off when no preset matches. getUserWarning then
 * reports whether either flag is off.
 */
package com.bravoria.test.ft.util;

public class ScriptAssure {

  /**
   * Each preset is ordered {threshold, last chance, ambiguous}, and both calculate methods rely on
   * that index order.
   */
  private static final int[] STRICT = { 5000, 10000, 5000 };
  private static final int[] LESS_STRICT = { 10000, 20000, 1000 };
  private static final int[] NEUTRAL = { 10000, 40000, 500 };
  private static final int[] TOLERANT = { 20000, 40000, 250 };
  private static final int[] VERY_TOLERANT = { 30000, 50000, 100 };
  /**
   * Warning value for warning choice 2; culculateStandardValues also matches it back to that
   * choice.
   */
  private static final int WARNING_MINIMUM = 300;

  private boolean recognitionEnabled = false;
  private boolean warningEnabled = false;
  private int recognitionValue;
  private int warningValue;
  private int recogThresholdValue;
  private int recogLastChanceValue;
  private int recogAmbiguousValue;
  private int recogWarningValue = 0; // default is zero

  public void culculateAdvancedValues() {
    // If recognitionValue is outside 0 to 4, no case matches and this zero-filled array is kept,
    // so threshold, last chance and ambiguous all become 0.
    int[] valueGroup = new int[3];
    switch (this.recognitionValue) {
    case 0: // Very Tolerant
      valueGroup = VERY_TOLERANT;
      break;
    case 1: // Tolerant
      valueGroup = TOLERANT;
      break;
    case 2: // Neutral
      valueGroup = NEUTRAL;
      break;
    case 3: // Less Strict
      valueGroup = LESS_STRICT;
      break;
    case 4: // Strict
      valueGroup = STRICT;
      break;
    }
    // The previous numbers are captured before being overwritten, so the warning value can keep
    // them when recognition is disabled.
    int oldRecogThresholdValue = this.recogThresholdValue;
    int oldRecogLastChanceValue = this.recogLastChanceValue;
    this.recogThresholdValue = valueGroup[0];
    this.recogLastChanceValue = valueGroup[1];
    this.recogAmbiguousValue = valueGroup[2];

    switch (this.warningValue) {
    case 0: // Object Not Found Risk
      // Example: recognitionValue 2 with recognition enabled sets the warning to the new last
      // chance, 40000; with recognition disabled it keeps the last-chance value from before this
      // call.
      this.recogWarningValue = this.recognitionEnabled ? this.recogLastChanceValue : oldRecogLastChanceValue;
      break;
    case 1: // Incorrect Selection Risk
      this.recogWarningValue = this.recognitionEnabled ? this.recogThresholdValue : oldRecogThresholdValue;
      break;
    case 2: // Minimum warning
      this.recogWarningValue = WARNING_MINIMUM;
      break;
    }
  }

  public void culculateStandardValues() {
    // -100 marks "no preset matched" and disables the matching flag further down.
    int recogValue = -100;
    int warnValue = -100;
    // All three numbers must match. LESS_STRICT and NEUTRAL share the threshold 10000 and are told
    // apart only by the last two fields. Example: 10000, 40000, 500 gives level 2.
    if ((this.recogThresholdValue == STRICT[0]) && (this.recogLastChanceValue == STRICT[1]) && (this.recogAmbiguousValue == STRICT[2])) {
      recogValue = 4;
    }
    else if ((this.recogThresholdValue == LESS_STRICT[0]) && (this.recogLastChanceValue == LESS_STRICT[1]) && (this.recogAmbiguousValue == LESS_STRICT[2])) {
      recogValue = 3;
    }
    else if ((this.recogThresholdValue == NEUTRAL[0]) && (this.recogLastChanceValue == NEUTRAL[1]) && (this.recogAmbiguousValue == NEUTRAL[2])) {
      recogValue = 2;
    }
    else if ((this.recogThresholdValue == TOLERANT[0]) && (this.recogLastChanceValue == TOLERANT[1]) && (this.recogAmbiguousValue == TOLERANT[2])) {
      recogValue = 1;
    }
    else if ((this.recogThresholdValue == VERY_TOLERANT[0]) && (this.recogLastChanceValue == VERY_TOLERANT[1]) && (this.recogAmbiguousValue == VERY_TOLERANT[2])) {
      recogValue = 0;
    }
    // Last chance is tested before threshold, so a warning value equal to both maps to choice 0. A
    // value such as 1234 matches nothing and disables warnings.
    if (this.recogWarningValue == this.recogLastChanceValue) {
      warnValue = 0;
    }
    else if (this.recogWarningValue == this.recogThresholdValue) {
      warnValue = 1;
    }
    else if (this.recogWarningValue == WARNING_MINIMUM) {
      warnValue = 2;
    }
    if (recogValue == -100) {
      this.recognitionEnabled = false;
    }
    else {
      this.recognitionEnabled = true;
      this.recognitionValue = recogValue;
    }
    if (warnValue == -100) {
      this.warningEnabled = false;
    }
    else {
      this.warningEnabled = true;
      this.warningValue = warnValue;
    }
  }

  public boolean isRecognitionEnabled() {
    return this.recognitionEnabled;
  }

  public boolean isWarningEnabled() {
    return this.warningEnabled;
  }

  public void setRecognitionEnabled(boolean recognitionEnabled) {
    this.recognitionEnabled = recognitionEnabled;
  }

  public void setWarningEnabled(boolean warningEnabled) {
    this.warningEnabled = warningEnabled;
  }

  // Accessors for the warning and recognition values.
  public int getRecognitionValue() {
    return this.recognitionValue;
  }

  public int getWarningValue() {
    return this.warningValue;
  }

  public void setRecognitionValue(int recognitionValue) {
    this.recognitionValue = recognitionValue;
  }

  public void setWarningValue(int warningValue) {
    this.warningValue = warningValue;
  }

  public int getRecogAmbiguousValue() {
    return this.recogAmbiguousValue;
  }

  public int getRecogLastChanceValue() {
    return this.recogLastChanceValue;
  }

  public int getRecogThresholdValue() {
    return this.recogThresholdValue;
  }

  public int getRecogWarningValue() {
    return this.recogWarningValue;
  }

  public void setRecogAmbiguousValue(int recogAmbiguousValue) {
    this.recogAmbiguousValue = recogAmbiguousValue;
  }

  public void setRecogLastChanceValue(int recogLastChanceValue) {
    this.recogLastChanceValue = recogLastChanceValue;
  }

  public void setRecogThresholdValue(int recogThresholdValue) {
    this.recogThresholdValue = recogThresholdValue;
  }

  public void setRecogWarningValue(int recogWarningValue) {
    this.recogWarningValue = recogWarningValue;
  }

  /**
   * Returns a single space when recognition and warning are both enabled. Otherwise number 1 gives
   * the first disabled message, and any other number gives the second.
   */
  public String getUserWarning(int number) {
    String warning = " "; //$NON-NLS-1$
    if (this.recognitionEnabled && this.warningEnabled) {// do nothing;
    }
    else {
      switch (number) {
        case 1: {
          warning = Message.fmt("scriptassure.disabled1"); //$NON-NLS-1$
        }
          break;
        default: {
          warning = Message.fmt("scriptassure.disabled2"); //$NON-NLS-1$
        }
      }
    }

    return warning;
  }

}
