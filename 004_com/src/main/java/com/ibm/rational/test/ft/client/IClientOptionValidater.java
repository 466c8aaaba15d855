package com.ibm.rational.test.ft.client;

import com.bravoria.test.ft.util.OptionDefinition;

/** The client's judge of option values the option definitions alone can't decide. */
public interface IClientOptionValidater {
	/** Takes a special option's value into the definition; true when handled. */
	boolean handleSpecialOption(OptionDefinition optionDef, String name, Object value);

	/** Whether the value is legal for the option on this client. */
	boolean isValidClientOption(String name, Object value);
}
