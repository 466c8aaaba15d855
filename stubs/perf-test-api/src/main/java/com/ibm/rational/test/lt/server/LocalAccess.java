// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.server;


public interface LocalAccess {
  int getLocalPort();
}
