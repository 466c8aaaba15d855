// Stand-in for com.ibm.rational.test.lt.core.execution.DatasetProxyConfig of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.core.execution;


public class DatasetProxyConfig {
  public DatasetProxyConfig() {}
  public String getCsvHostname() { return null; }
  public Object getProxyProtocol() { return null; }
  public Object getProxyPort() { return null; }
}
