/*
 * Records the chosen CM system, then asks the CMService singleton to install the matching backend.
 */
package com.bravoria.test.ft.services;

public class CMServiceSetter {
	int m_nSystem = ICMService.SYSTEM_CLEARCASE;
	
	public void setService(int nSystem)
	{
		m_nSystem = nSystem;
		CMService service = CMService.getInstance();
		service.createCM(m_nSystem);
	}
	
	public int getService()
	{
		return m_nSystem;		
	}
}
