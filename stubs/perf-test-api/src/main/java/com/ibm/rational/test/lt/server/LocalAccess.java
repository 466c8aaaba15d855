// Stand-in for com.ibm.rational.test.lt.server.LocalAccess of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.server;


public interface LocalAccess {
  int getLocalPort();
}
