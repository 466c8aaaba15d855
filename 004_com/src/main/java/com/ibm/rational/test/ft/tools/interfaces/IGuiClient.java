package com.ibm.rational.test.ft.tools.interfaces;

/**
 * Basic interface.
 */
public interface IGuiClient {
	
}
