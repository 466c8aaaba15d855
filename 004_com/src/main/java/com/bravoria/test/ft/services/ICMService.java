package com.bravoria.test.ft.services;

/**
 * <code>ICMService</code> holds the configuration management system constants.
 */
public interface ICMService
{
	/**
	 * Values for CMService.createCM and CMServiceSetter; other values leave the CM API unchanged.
	 */
	public static final int SYSTEM_CLEARCASE = 1;
	public static final int SYSTEM_NONE = 2;

	/**
	 * Interface fields are implicitly final, so these are constants; m_factory is always null.
	 */
	public static int m_nSystem = SYSTEM_CLEARCASE;
	public static ICMFactory m_factory = null;
	
}
