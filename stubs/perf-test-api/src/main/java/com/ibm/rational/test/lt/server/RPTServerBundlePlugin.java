// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.server;


public class RPTServerBundlePlugin {
  public RPTServerBundlePlugin() {}
  public static RPTServerBundlePlugin getDefault() { return null; }
  public ServerPreferences getPreferences() { return null; }
}
