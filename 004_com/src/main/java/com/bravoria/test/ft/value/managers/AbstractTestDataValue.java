package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

/**
 * Base of the value managers of test data: persists the test data's property set (the "Data"
 * sub-area) through persistOutVPData/persistInVPData, compares and replaces property set by
 * property set. A kind of test data says how it is made from a property set.
 */
public abstract class AbstractTestDataValue implements IManageValueClass, IReplace {
	/** The MaskedPropertySet sub-area name. */
	protected static final String DATA = "Data";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		persistOutVPData(theObject, persist, auxData);
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		return persistInVPData(persist, auxData);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		return persistInVPData(persist, auxData);
	}

	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		persist.write(DATA, ((TestData) theObject).getPropertySet());
	}

	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {
		return createTestData((MaskedPropertySet) persist.read(0));
	}

	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		return createTestData((MaskedPropertySet) persist.read(DATA));
	}

	/** Test data of this manager's kind holding the properties. */
	protected TestData createTestData(MaskedPropertySet properties) {
		return new TestData(properties);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		if (left == null || right == null)
			return left == right ? 100 : 0;
		if (!(right instanceof TestData) || !left.getClass().equals(right.getClass()))
			return 0;
		return nested.compare(((TestData) left).getPropertySet(), ((TestData) right).getPropertySet());
	}

	public Object replace(Object left, Object right, IReplaceValueClass nested) {
		if (left == null || right == null)
			return right;
		return createTestData((MaskedPropertySet) nested.replace(((TestData) left).getPropertySet(),
				((TestData) right).getPropertySet()));
	}

	/** A copy holding the same property values, or empty test data when sourceToCopy is null. */
	public Object createValue(Object sourceToCopy) {
		MaskedPropertySet properties = new MaskedPropertySet();
		if (sourceToCopy != null)
			properties.append(((TestData) sourceToCopy).getPropertySet());
		return createTestData(properties);
	}
}
