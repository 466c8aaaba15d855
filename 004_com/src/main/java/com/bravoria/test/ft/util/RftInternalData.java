/*
 * Holds one ScriptTimers instance, created when the class loads, shared by every caller.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.recorder.ScriptTimers;

public class RftInternalData {
  static ScriptTimers scriptTimers = new ScriptTimers();

  public static ScriptTimers getScriptTimers() {
    return scriptTimers;
  }
}
