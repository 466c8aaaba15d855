package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;

/**
* An object that represents the Datapool Suggested Types.
**/
public class DatapoolSuggestedType implements IDatapoolSuggestedType {

	/**
	 * Array position is the type code, so the order must match FIRST_TYPE and LAST_TYPE and the
	 * numeric codes used elsewhere, such as 3 for ENUMERATION.
	 */
	private static final String TYPE_NAMES[] = {
		"STRING",	//$NON-NLS-1$
		"NUMBER",	//$NON-NLS-1$
		"BOOLEAN",	//$NON-NLS-1$
		"ENUMERATION", //$NON-NLS-1$
		"COMPLEX"	//$NON-NLS-1$
	};
	
	private static final int FIRST_TYPE = 0;
	private static final int LAST_TYPE = 4;

	private int typeCode = 0;
	private String suggestedClassName = null;
	private String[] enumLiterals = null;
	
	public DatapoolSuggestedType() {
		// The cast picks the class-name constructor; a bare null would be ambiguous between the
		// two two-argument constructors.
		this (0, (String)null);
	}
	
	public DatapoolSuggestedType(int typeCode) {
		this (typeCode, (String)null);
	}
		
	/**
	 * This constructor does not check that typeCode is ENUMERATION.
	 */
	public DatapoolSuggestedType(int typeCode, String[] enumLiterals) {
		this.typeCode = typeCode;
		this.enumLiterals= enumLiterals;
	}
		
	public DatapoolSuggestedType(int typeCode, String suggestedClassName) {
		this.typeCode = typeCode;
		this.suggestedClassName = suggestedClassName;
	}


	/**
	* This function sets the suggested variable type.
	* @param int The type of the variable.
	**/
	public void setSuggestedType(int type) {
		typeCode = type;
	}

	/**
	* This function returns the suggested type.
	* @return Returns the Suggested type of the variable.
	**/
	public int getSuggestedType() {
		return typeCode;
	}

	/**
	* This function set the enumeration literals if the type is ENUMERATION, else throws DatapoolException.
	* @param An array containing Enumstring.
	**/
	public void setEnumerationLiterals(String[] enumLiterals) {
		// Literals may only be set once the type code is 3; change the type first.
		checkType(typeCode == 3, "ENUMERATION");
		this.enumLiterals = enumLiterals;
	}

	/**
	* This function returns the enumeration literals if the type is ENUMERATION, else throws DatapoolException.
	* @return Array of all Enum string.
	**/
	public String[] getEnumerationLiterals() {
		// Calling this on a non-enumeration type throws rather than returning null.
		checkType(typeCode == 3, "ENUMERATION");
		return enumLiterals;
	}


	/**
	* This function sets the suggested varioable class.
	* @param String The suggested variable class.
	**/
	public void setSuggestedClassName(String suggestedClassName) {
		this.suggestedClassName = suggestedClassName;
	}

	/**
	* This function returns the suggested variable class.
	* @return The Suggested class of the variable.
	**/
	public String getSuggestedClassName() {
		// An explicit class name always wins; the defaults apply only when none is set.
		if (suggestedClassName == null) {
			switch(typeCode) {
				case 0:		// STRING
					return "java.lang.String";	//$NON-NLS-1$
				case 1:		// NUMBER
					return "java.lang.Long";	//$NON-NLS-1$
				case 2:		// BOOLEAN
					return "java.lang.Boolean";		//$NON-NLS-1$
				case 3:		// ENUMERATION
					// COMPLEX and unknown codes have no default and return null.
					return "java.lang.Enumeration";		//$NON-NLS-1$
			}
		}

		return suggestedClassName;
	}

	private void checkType(boolean isValid, String typeDescription) {
		if (!isValid) {
			throw new DatapoolException(
				Message.fmt("datapool.invalid_constraint",	//$NON-NLS-1$
				typeDescription, getTypeText(typeCode)));
		}
	}

	public static String getTypeText(int typeCode) {
		// Out-of-range codes return a localized text instead of throwing.
		if (typeCode >= FIRST_TYPE && typeCode <= LAST_TYPE)
			return TYPE_NAMES[typeCode];
		else
			return Message.fmt("datapool.unknown_type");	//$NON-NLS-1$
	}

	public static int getTypeCode(String typeText) {

		// Matching ignores case, so "string" gives 0; an unknown text gives -1.
		for(int i = FIRST_TYPE; i <= LAST_TYPE; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(typeText))
				return i;
		}
		return -1;
	}
	
}
