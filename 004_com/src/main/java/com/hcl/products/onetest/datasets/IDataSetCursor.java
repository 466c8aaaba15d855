// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;

import java.util.List;

public interface IDataSetCursor {
  default Object setColumnValue(Object a0, Object a1, Object a2) { return null; }
  default Object save() { return null; }
  default Object close() { return null; }
  default Object addColumn(Object a0, Object a1, Object a2) { return null; }
  default List<DataSetRow> getRows(Object a0, Object a1) { return null; }
  default DataSetRow getNextRow() { return null; }
  default Object reset() { return null; }
  default long getTotalRows() { return 0; }
  default Object addRow(Object a0, Object a1, Object a2) { return null; }
  default List<DataSetRow> getRows(Object a0, Object a1, Object a2) { return null; }
}
