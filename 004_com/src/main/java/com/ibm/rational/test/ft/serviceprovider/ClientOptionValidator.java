package com.ibm.rational.test.ft.serviceprovider;

import com.ibm.rational.test.ft.client.IClientOptionValidater;
import com.ibm.rational.test.ft.extensions.VSLoggerExtensionUtil;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.OptionDefinition;

/**
 * Client side option service provider
 */
public class ClientOptionValidator implements IClientOptionValidater {

	/**
	 * Constructor
	 */
	public ClientOptionValidator() {
		super();
	}

	/**
	 * Handles special options by adding the value to the option's legal values.
	 * @param optionDef	OptionDefinition
	 * @param name	Key older Name
	 * @param value	Vlue valued
	 * @return	always true
	 */
	public boolean handleSpecialOption(
		OptionDefinition optionDef,
		String name,
		Object value) {
		// The value is cast to String, so any non-String value throws ClassCastException; with no
		// legal-value list it is silently ignored.
		SpyVector legalValues = optionDef.getLegalValues();
		if (legalValues != null) {
			legalValues.addElement((String) value);
		}
		return true;
	}

	/**
	 * Check to see if a particular name/value pair is legal
	 */
	public boolean isValidClientOption(String name, Object value) {
		// Only the rt.log_format option is judged here, and only when its String value names a log
		// extension type the VS logger accepts; everything else is rejected.
		if (name != null &&	name.equals("rt.log_format") &&
			value instanceof String &&
			VSLoggerExtensionUtil.getVSLogger().isLogExtensionTypeValid((String)value)) {
			return true;
		}
		return false;
	}
}
