/*
 * Converts datapool equivalence classes to and from the persistence streams. The outer manager
 * writes the name, id and description, then wraps the record vector in a DatapoolRecords holder so
 * that the nested DatapoolRecordsValue manager writes it. On reading, the holder comes back
 * already rebuilt by that nested manager, and its vector is passed to the DatapoolEquivalenceClass
 * constructor. The positional persistIn depends on the field order that persistOut fixes.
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
 * Class Converter for DatapoolEquivalenceClass objects.
 **/

public class DatapoolEquivalenceClassValue implements IManageValueClass {

	/**
	 * Fully qualified name of the type that persistOut casts to and both persistIn methods
	 * construct.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass";
	private static final String CANONICALNAME = "DatapoolEquivalenceClass";
	
	private static final String NAME = "Name";
	private static final String ID = "Id";
	private static final String DESCRIPTION = "Description";
	private static final String RECORDS = "Records";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) theObject;
		persist.write(NAME, ec.getName(), true);
		persist.write(ID, ec.getId(), true);
		persist.write(DESCRIPTION, ec.getDescription(), true);
		// Wrapping the vector in DatapoolRecords makes the nested DatapoolRecordsValue handle it,
		// writing one Record item per element.
		persist.write(RECORDS, new DatapoolRecords(ec.getDatapoolRecords()));

	}

	/**
	 * Reads by position, so indices 0 to 3 must follow the write order in persistOut: Name, Id,
	 * Description, then Records.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		String name = (String) persist.read(0);
		String id = (String) persist.read(1);
		String description = (String) persist.read(2);
		DatapoolRecords recs = (DatapoolRecords) persist.read(3);
		return new DatapoolEquivalenceClass(name, id, description, recs.records);

	}

	/**
	 * Reads by the same keys that persistOut writes, so the order of the stored fields does not
	 * matter here.
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

		String name = (String) persist.read(NAME);
		String id = (String) persist.read(ID);
		String description = (String) persist.read(DESCRIPTION);
		DatapoolRecords recs = (DatapoolRecords) persist.read(RECORDS);
		return new DatapoolEquivalenceClass(name, id, description, recs.records);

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

	//This class implements DatapoolRecords for persistence
	// This class caches the records in an equivalence class for persistence.
	public static class DatapoolRecords {
		/**
		 * Holds the vector reference it was given. It may be null when written, but after a read
		 * it is a Vector, possibly empty.
		 */
		protected Vector records = null;
		public DatapoolRecords(Vector records) {
			this.records = records;
		}
	}

	//Class IManageValueClass for Equivalence Class Records
	public static class DatapoolRecordsValue implements IManageValueClass {

		/**
		 * Binary name with a $ separator, matching the nested DatapoolRecords holder that the
		 * outer persistOut writes.
		 */
		private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClassValue$DatapoolRecords";
		private static final String CANONICALNAME = "DpRecords";
		private static final String RECORD = "Record";
	
		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

			DatapoolRecords records = (DatapoolRecords) theObject;
			Vector recs = records.records;
			// A null vector writes no Record items, so it is read back as an empty Vector rather
			// than null.
			int len = recs != null ? recs.size() : 0;
			for(int i = 0; i < len; i++) {
				persist.write(RECORD, recs.elementAt(i));
			}

		}

		/**
		 * Example: three Record items give getItemCount 3, so a Vector of capacity 3 is filled
		 * with items 0, 1 and 2 in the order they were written.
		 */
		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

			int len = persist.getItemCount();
			Vector recs = new Vector(len);
			for(int i = 0; i < len; i++) {
				recs.addElement(persist.read(i));
			}
			return new DatapoolRecords(recs);

		}

		/**
		 * Every item carries the same Record key, so a lookup by name cannot tell them apart;
		 * reading by position keeps their order.
		 */
		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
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
