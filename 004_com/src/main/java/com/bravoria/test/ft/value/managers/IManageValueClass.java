package com.bravoria.test.ft.value.managers;

/**
 * A value manager: persists objects of one class field by field, reads them back, copies and
 * compares them. Managers are found by the class name they manage ({@link #getClassName()}) and
 * by the short canonical name written into persisted files ({@link #getCanonicalName()}).
 */
public interface IManageValueClass {
	void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData);

	/** Reads an object whose fields come by position. */
	Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData);

	/** Reads an object whose fields come by name. */
	Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData);

	/** 100 when equal, 0 when different, in between for a partial match. */
	int compare(Object left, Object right, ICompareValueClass nested);

	/** A copy of the object, or a new default object when sourceToCopy is null. */
	Object createValue(Object sourceToCopy);

	String getCanonicalName();

	String getClassName();
}
