// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;

public class DescribedObjectReference {
  public DescribedObjectReference() {}
  public DescribedObjectReference(Object a0) {}
  public Object getProperty(Object a0) { return null; }
  public HashtableEx getPropertyMap() { return null; }
}
