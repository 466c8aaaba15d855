package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;

import java.util.Vector;

/**
 * Value manager for table test data (its property set), and for the cells and headers a table
 * holds: {@link CellsValue} writes one Row sub-area per row, {@link HeadersValue} one Header per
 * header.
 */
public class TestDataTableValue extends AbstractTestDataValue {
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTable";
	private static final String CANONICALNAME = ".TestDataTable";

	protected TestData createTestData(MaskedPropertySet properties) {
		return new TestDataTable(properties);
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	/** The cells of a table, a Row sub-area (an array) per row. */
	public static class CellsValue extends ItemsValue {
		public CellsValue() {
			super("com.bravoria.test.ft.vp.impl.TestDataTableData", ".TestDataTableData", "Row");
		}

		protected Object[] items(Object value) {
			TestDataTableData data = (TestDataTableData) value;
			Object[] rows = new Object[data.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = data.getRow(i);
			return rows;
		}

		protected Object create(Vector<Object> items) {
			Object[][] rows = new Object[items.size()][];
			for (int i = 0; i < rows.length; i++)
				rows[i] = (Object[]) items.get(i);
			return new TestDataTableData(rows);
		}
	}

	/** The headers of a table, a Header sub-area per header. */
	public static class HeadersValue extends ItemsValue {
		public HeadersValue() {
			super("com.bravoria.test.ft.vp.impl.TestDataTableHeaders", ".TestDataTableHeaders", "Header");
		}

		protected Object[] items(Object value) {
			TestDataTableHeaders headers = (TestDataTableHeaders) value;
			Object[] items = new Object[headers.getHeaderCount()];
			for (int i = 0; i < items.length; i++)
				items[i] = headers.getHeader(i);
			return items;
		}

		protected Object create(Vector<Object> items) {
			return new TestDataTableHeaders(items.toArray());
		}
	}

	/** A value written as a list of same-named sub-areas; equal values compare 100. */
	abstract static class ItemsValue implements IManageValueClass {
		private final String className;
		private final String canonicalName;
		private final String itemName;

		ItemsValue(String className, String canonicalName, String itemName) {
			this.className = className;
			this.canonicalName = canonicalName;
			this.itemName = itemName;
		}

		protected abstract Object[] items(Object value);

		protected abstract Object create(Vector<Object> items);

		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
			for (Object item : items(theObject))
				persist.write(itemName, item);
		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
			Vector<Object> items = new Vector<Object>();
			for (int i = 0; i < persist.getItemCount(); i++)
				items.add(persist.read(i));
			return create(items);
		}

		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
			return persistIn((IPersistIn) persist, auxData);
		}

		public int compare(Object left, Object right, ICompareValueClass nested) {
			return left == null ? (right == null ? 100 : 0) : left.equals(right) ? 100 : 0;
		}

		public Object createValue(Object sourceToCopy) {
			Vector<Object> items = new Vector<Object>();
			if (sourceToCopy != null)
				items.addAll(java.util.Arrays.asList(items(sourceToCopy)));
			return create(items);
		}

		public String getCanonicalName() {
			return canonicalName;
		}

		public String getClassName() {
			return className;
		}
	}
}
