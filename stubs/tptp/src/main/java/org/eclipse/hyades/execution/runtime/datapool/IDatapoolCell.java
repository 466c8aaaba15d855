// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** The value of one variable in one record, readable as each primitive type. */
public interface IDatapoolCell {
	IDatapoolVariable getCellVariable();
	IDatapoolRecord getCellRecord();
	Object getCellValue();
	String getStringValue();
	long getLongValue();
	int getIntValue();
	short getShortValue();
	byte getByteValue();
	double getDoubleValue();
	float getFloatValue();
	boolean getBooleanValue();
	char getCharValue();
}
