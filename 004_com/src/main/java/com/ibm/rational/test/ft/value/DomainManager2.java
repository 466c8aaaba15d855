// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.value;

import com.bravoria.test.ft.sys.HashtableEx;

public class DomainManager2 {
  public DomainManager2() {}
  public HashtableEx getDomainHash() { return null; }
}
