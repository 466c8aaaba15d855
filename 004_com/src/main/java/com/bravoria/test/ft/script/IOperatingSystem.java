package com.bravoria.test.ft.script;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.UnsupportedMethodException;

/**
 * The operating system as a script sees it (RationalTestScript.getOperatingSystem).
 */
public interface IOperatingSystem {
  String getVersion();

  String getEnvironment(String envVarName);

  boolean isWindows();

  int getForegroundLockTimeout() throws UnsupportedMethodException, NotSupportedOnUnixException;

  void setForegroundLockTimeout(int timeout) throws UnsupportedMethodException, NotSupportedOnUnixException;

  String getRegistryValue(String valueName) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;

  int getRegistryIntValue(String valueName) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;

  String getenv(String name);

  void setenv(String name, String value);

  void unsetenv(String name);
}
