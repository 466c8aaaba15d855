/*
 * Shared string keys and names for the IDE services. The reserve key and DEFAULT_MAP are built
 * from PLUGIN_ID. DEFAULT_MAP ends in a dot, ready for a suffix that completes the key.
 */
package com.bravoria.test.ft.services.ide;

public interface IConstants {
	public static final String PRODUCT_ID = "com.bravoria.test.ft";
	public static final String PLUGIN_ID = "com.bravoria.test.ft.wswplugin";
	public static final String CLEARCASE_RESERVE  = PLUGIN_ID + ".use.clearcase.reserve";
	public static final String DEFAULT_MAP = PLUGIN_ID + ".default.map.";
	  
    public static final String OBJECTLIBRARY_NAME = "ObjectLibrary";
    public static final String ENABLER_NAME = "Enabler";
    public static final String UNEXPECTED_WINDOW = "UnexpectedWindows";
	public static final String HTML_TYPE = "HTML";

}
