// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.vp.ITestData;

public class VomVpTestData {
  public VomVpTestData() {}
  public String getTestDataType() { return null; }
  public Object getData() { return null; }
  public String getLocalizedString() { return null; }
}
