// Stand-in for com.ibm.rational.test.lt.core.execution.ILiaison of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.core.execution;


public interface ILiaison {
  default DatasetProxyConfig getDatasetProxyConfig() { return null; }
  default Object getNonSecurePort() { return null; }
  default ServerAccessTokens getServerAccessTokens() { return null; }
}
