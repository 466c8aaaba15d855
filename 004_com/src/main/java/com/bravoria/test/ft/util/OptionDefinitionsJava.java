/*
 * Holds a list of option definitions, created when the first option is added unless one is passed
 * in, and prints the options one per line.
 */
package com.bravoria.test.ft.util;

import java.util.Vector;

public class OptionDefinitionsJava {

    private Vector<OptionDefinitionJava> options = null;
    private static FtDebug debug = new FtDebug("optionDefinitionsJava");

    public OptionDefinitionsJava() {

    }

    /**
     * Keeps the given vector itself, so changes made through either reference are seen by both;
     * null leaves the list absent until addOption runs.
     */
    public OptionDefinitionsJava(Vector<OptionDefinitionJava> options) {
        this.options = options;
    }

    /**
     * Creates the list on first use; null entries and duplicates are appended as given.
     */
    public void addOption(OptionDefinitionJava option){
        if (options == null) {
            options = new Vector<OptionDefinitionJava>();
        }
        options.addElement(option);
    }

    /**
     * Returns the internal vector rather than a copy, or null if none was given and none was
     * added.
     */
    public Vector<OptionDefinitionJava> getOptions() {
        return options;
    }
    
    public String toString() {
    	// Each option follows on its own line, ending with "\r\n".
    	StringBuffer buf = new StringBuffer("OptionDefinitionsJava"+"\r\n");
        Vector<OptionDefinitionJava> options = getOptions();
        // options is null if no option was ever added; nothing is listed then.
        for (int i = 0 ; options != null && i < options.size() ; i++) {
        	OptionDefinitionJava option = options.elementAt(i);
        	buf.append(option.toString());
        	buf.append("\r\n");
        }
        return buf.toString();
    }
}
