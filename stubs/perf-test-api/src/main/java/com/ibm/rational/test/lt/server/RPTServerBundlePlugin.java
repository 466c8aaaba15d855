// Stand-in for com.ibm.rational.test.lt.server.RPTServerBundlePlugin of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.server;


public class RPTServerBundlePlugin {
  public RPTServerBundlePlugin() {}
  public static RPTServerBundlePlugin getDefault() { return null; }
  public ServerPreferences getPreferences() { return null; }
}
