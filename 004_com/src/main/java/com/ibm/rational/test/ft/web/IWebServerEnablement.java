package com.ibm.rational.test.ft.web;

/**
 * to enable and disable the server
 *
 */
public interface IWebServerEnablement {

	/**
	 * To enable the Server
	 * 
	 */
	abstract public void enable();
	/**
	 * To disable the server
	 * 
	 */
	abstract public void disable();
}
