// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.core.execution;


public class DatasetProxyConfig {
  public DatasetProxyConfig() {}
  public String getCsvHostname() { return null; }
  public Object getProxyProtocol() { return null; }
  public Object getProxyPort() { return null; }
}
