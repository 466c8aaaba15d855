package com.bravoria.test.ft.vp.pojojson;

/**
 * MenuVpMetaData holds the json of menu content comparisons. It is a child class of TreeVpMetaData
 * since both of them have the same division of diff. 
 */
public class MenuVpMetaData extends TreeVpMetaData {
	
}
