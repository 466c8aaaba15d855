/*
 * Persists datapool records as the ordered raw values of their cells, using a nested manager for
 * the cell list. The outer manager wraps the record's cell vector in a DatapoolCells holder. The
 * nested DatapoolCellsValue writes one Cell item per cell and, on reading, builds a new
 * DatapoolCell around each value. The rebuilt vector goes to the DatapoolRecord constructor, which
 * renumbers the cell indices from 0 to size minus 1.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Class Converter for DatapoolRecord objects.
**/

public class DatapoolRecordValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolRecord";
	private static final String CANONICALNAME = "DatapoolRecord";
	
	private static final String CELLS = "Cells";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		DatapoolRecord rec = (DatapoolRecord)theObject;
		// Only the cells are written. The parent equivalence class and the record index are not,
		// so a restored record has no parent and index -1 until they are set, and getCell by
		// variable name throws until then.
		persist.write(CELLS, new DatapoolCells(rec.getDatapoolRecordCells()));

	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Position 0 holds the single Cells item that persistOut writes.
		DatapoolCells cells = (DatapoolCells)persist.read(0);
		return new DatapoolRecord(cells.cells);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		DatapoolCells cells = (DatapoolCells)persist.read(CELLS);
		return new DatapoolRecord(cells.cells);
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	//This class implements DatapoolRecordCells for persistence
	// This class caches the cells in a Record for persistence.
	public static class DatapoolCells {
		protected Vector cells = null;
		public DatapoolCells(Vector cells) {
			this.cells = cells;
		}
	}

	//Class IManageValueClass for Record Cells.
	public static class DatapoolCellsValue implements IManageValueClass {

		private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolRecordValue$DatapoolCells";
		private static final String CANONICALNAME = "DpCells";
		private static final String CELL = "Cell";
	
		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

			DatapoolCells cells = (DatapoolCells) theObject;
			Vector cs = cells.cells;
			// A null cell vector writes no items and is restored as an empty Vector.
			int len = cs != null ? cs.size() : 0;
			for(int i = 0; i < len; i++) {
				// Only each cell's raw value is stored. Every element must be a DatapoolCell, or
				// the cast fails.
				persist.write(CELL, ((DatapoolCell)cs.elementAt(i)).getRawValue(), true);
			}

		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

			int len = persist.getItemCount();
			Vector cells = new Vector(len);
			for(int i = 0; i < len; i++) {
				// Each stored value is wrapped in a new cell with null as the first constructor
				// argument. Its index is assigned afterwards by the DatapoolRecord constructor
				// that receives this vector.
				cells.addElement(new DatapoolCell(null, persist.read(i)));
			}
			return new DatapoolCells(cells);

		}

		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
			// All items share the Cell key, so they are read by position to keep the cells in
			// order.
			return persistIn((IPersistIn)persist, auxData);
		}

		public String getClassName() {
			return CLASSNAME;
		}

		public String getCanonicalName() {
			return CANONICALNAME;
		}

		public Object createValue(Object sourceToCopy) {
			return null;
		}

		public int compare(Object left, Object right, ICompareValueClass nested) {
			return 0;
		}
	}
}
