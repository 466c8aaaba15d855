// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.core.execution;


public interface ILiaison {
  default DatasetProxyConfig getDatasetProxyConfig() { return null; }
  default Object getNonSecurePort() { return null; }
  default ServerAccessTokens getServerAccessTokens() { return null; }
}
