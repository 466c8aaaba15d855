// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class TestDataTableHeaders {
  public TestDataTableHeaders() {}
  public int getHeaderCount() { return 0; }
  public int getHeader(Object a0) { return 0; }
}
