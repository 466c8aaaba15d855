/*
 * Holds one value of a datapool record and converts it on request to the type a script asks for.
 * Raw-value writes go through setRawValue, which turns Booleans into strings and, once the cell
 * knows its record, tells the owning datapool which class, record and column changed. The typed
 * getters coerce the stored object: numbers are narrowed from any Number, and text is parsed.
 * Persisted text is turned into values and back by XmlPersist.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.ScriptSupportUtil;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

public class DatapoolCell implements IDatapoolCell {
	private IDatapoolVariable variable = null;
	private Object value = null;
	private IDatapoolRecord record = null;
    /**
     * Stays -1 until setCellIndex is called, and is passed as the column in change events.
     */
    private int cellIndex = -1;
	
 
	public DatapoolCell (IDatapoolVariable variable, Object value) {
		this.variable = variable;
		if (value instanceof Boolean)
			this.value = value.toString();
		else
			this.value = value;
	}
	
	public void setRawValue(Object value) {
		if (value instanceof Boolean)
			this.value = value.toString();
		else
			this.value = value;
		
        // Change events need the record, its class and its datapool, so a detached cell changes
        // without notice.
        if (record != null) {
            DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) record.getEquivalenceClass();
            if (ec != null) {
                Datapool dp = (Datapool)ec.getDatapool();
                if (dp != null)
                    dp.fireCellChanged(ec.getEquivalenceClassIndex(), ((DatapoolRecord)record).getRecordIndex(), cellIndex);
            }
        }
	}
	
	public Object getRawValue() {
		return value;
	}
	
	public void setPersistedRepresentation(String value) {
		this.setRawValue(new XmlPersist().persistFromString(value));
	}
	
	public String getPersistedRepresentation() {
		return new XmlPersist().persistToString(this.getRawValue());
	}
	
	public void setVariable(IDatapoolVariable variable) {
		this.variable = variable;
	}

	public Object getClonedCellValue() {
		return RegisteredConverters.copy(getRawValue());
	}

	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable getCellVariable() {
		return this.variable;
	}

	public void setCellValue(Object value) {
		// Text holding a String tag is read as persisted form and assigned directly, so unlike
		// other values it fires no change event.
		if (value instanceof String && ((String)value).contains("<String>"))
			this.value = new XmlPersist().persistFromString((String)value);
		else
			this.setRawValue(value);
	}

	public Object getCellValue() {
		return value;
	}

	public String getStringValue() {
		return value != null ? value.toString() : null;
	}

	public long getLongValue() {
		// The field itself is overwritten with the result of setNotNullValue before converting, so
		// this getter changes the stored value.
		value = ScriptSupportUtil.setNotNullValue(this.value);
		if (value instanceof Number)
			return ((Number)value).longValue();
		// Text that is not a whole number in range makes parseLong throw NumberFormatException.
		return Long.parseLong(getStringValue());
	}

	public int getIntValue() {
		value = ScriptSupportUtil.setNotNullValue(this.value);
		if (value instanceof Number)
			return ((Number)value).intValue();
		return Integer.parseInt(getStringValue());
	}

	public short getShortValue() {
		value = ScriptSupportUtil.setNotNullValue(this.value);
		if (value instanceof Number)
			return ((Number)value).shortValue();
		return Short.parseShort(getStringValue());
	}

	public byte getByteValue() {
		value = ScriptSupportUtil.setNotNullValue(this.value);
		// A Number is narrowed by Java's rules, so a stored Long 300 returns 44.
		if (value instanceof Number)
			return ((Number)value).byteValue();
		return Byte.parseByte(getStringValue());
	}

	public double getDoubleValue() {
		value = ScriptSupportUtil.setNotNullValue(this.value);
		if (value instanceof Number)
			return ((Number)value).doubleValue();
		return new Double(getStringValue()).doubleValue();
	}

	public float getFloatValue() {
		value = ScriptSupportUtil.setNotNullValue(this.value);
		if (value instanceof Number)
			return ((Number)value).floatValue();
		return new Float(getStringValue()).floatValue();
	}

	public boolean getBooleanValue() {
		String value = getStringValue();
		// Null or empty text counts as false.
		if (value == null || value.toString().isEmpty())
			value = "false";
		if (value != null) {

			// Matching ignores case and surrounding blanks, so " Yes " gives true.
			String lc = value.toLowerCase().trim();
			if (lc.equals("true")) {
				return true;
			} else if (lc.equals("false")) {
				return false;
			} else if (lc.equals("yes")) {
				return true;
			} else if (lc.equals("no")) {
				return false;
			}
		}
		// invalidConversion always throws, so the return below is never reached.
		invalidConversion(value, "boolean");
		return false;
	}

	public char getCharValue() {
		Object value = getCellValue();
		if (value == null)
			invalidConversion(value, "char");
		// An empty string makes charAt throw StringIndexOutOfBoundsException.
		return value.toString().charAt(0);
	}
	
	private void invalidConversion(Object value, String toType) {
		throw new DatapoolException(
			Message.fmt("datapool.invalid_cell_conversion", value, toType));
	}

	public IDatapoolRecord getCellRecord() {
		return record;
	}

	public void setCellRecord(IDatapoolRecord record) {
		this.record = record;
	}
    
    protected void setCellIndex(int index) {
        cellIndex = index;
    }
}
