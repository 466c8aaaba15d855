/*
 * Holds one command-line option request and applies it through OptionManager: set a named option,
 * reset one, or reset all. The object starts as a set request, and reset or resetAll switch the
 * action before run is called. For a set, run turns the text value into the type that the option's
 * definition declares, validates it, then stores it. Any failure is wrapped in
 * InvalidCommandLineException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionManager;

public class Option implements ICmdLineObject {
	@SuppressWarnings("hiding")
	public static int SET_VALUE = 0;
	public static int RESET = 1; 
	public static int RESET_ALL = 2;
	
	private int action = SET_VALUE;
	private String name = null;
	private String value = null;

	public Option() {
	}
	
	public Option(String name, String value) {
		this.action = SET_VALUE;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}

	public void reset(String name) {
		this.action = RESET;
		this.name = name;
	}
	
	public void resetAll() {
		this.action = RESET_ALL;
	}
	
	/**
         * Returns a text description for debugging purposes.
         */
	public String toString() {
		if (action == RESET)
			return new String("Option - reset:" + name); //$NON-NLS-1$
		else
			if (action == RESET_ALL)
				return new String("Option - reset all options"); //$NON-NLS-1$
			else
				return new String("Option:" + name + " value:" + value); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
	}

	/**
         * Executes command line option
         */
	public void run() throws InvalidCommandLineException {
		try {
			if (this.action == RESET)
				OptionManager.reset(this.name);
			else
				if (this.action == RESET_ALL)
					OptionManager.resetAll();
				else {
					Object val = createCorrectValueType(name, value);
					OptionManager.validate(name, val);
					OptionManager.set(name, val);
				}
		} catch (Throwable e) {
			// Catching Throwable also rewraps the InvalidCommandLineException thrown by
			// createCorrectValueType, keeping only its message.
			throw new InvalidCommandLineException(e.getMessage());
		}
	}
	
	/**
	 * Looks up the definition by name, and an unknown name throws option_not_found. Type codes 1
	 * to 6 give String, Boolean, Integer, Long, Float and Double. For example, code 3 with "12"
	 * gives Integer 12, while "1x" raises NumberFormatException, which is reported as
	 * option.invalid_number. Boolean parsing never fails: any text other than "true" in any case
	 * gives false. A code outside 1 to 6 returns null.
	 */
	private Object createCorrectValueType(String name, String value) {
		Object correctValueType = null;
		OptionDefinition definition = OptionDefinitions.getOption(name);
		if (definition != null) {
			try {
				// Option type codes as returned by OptionDefinition.getOptionType()
				switch (definition.getOptionType()) {
				case 1:
					correctValueType = value;
					break;
				case 2:
					correctValueType = new Boolean(value);
					break;
				case 3:
					correctValueType = new Integer(value);
					break;
				case 4:
					correctValueType = new Long(value);
					break;
				case 5:
					correctValueType = new Float(value);
					break;
				case 6:
					correctValueType = new Double(value);
					break;
				}
			} catch (NumberFormatException e) {
				throw new InvalidCommandLineException(Message.fmt("option.invalid_number", name, value)); //$NON-NLS-1$
			}
		} else
			throw new InvalidCommandLineException(Message.fmt("option.option_not_found", name)); //$NON-NLS-1$
		
		return correctValueType;
	}
}
