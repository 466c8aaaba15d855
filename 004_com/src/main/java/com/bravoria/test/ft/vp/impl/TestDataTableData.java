// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;

public class TestDataTableData {
  public TestDataTableData() {}
  public int getRowCount() { return 0; }
  public Object getCell(Object a0, Object a1) { return null; }
  public Object[] getRow(Object a0) { return null; }
}
