/*
 * Chooses the configuration management backend for ClearCase. A lazily created singleton installs
 * a NoCM, Unix or Windows ClearCase API through ClearCase.setAPI, and builds a fresh transaction
 * factory on each request.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseAPI;
import com.bravoria.test.ft.cm.ClearCaseUnixAPI;
import com.bravoria.test.ft.cm.NoCM;
import com.bravoria.test.ft.sys.OperatingSystem;

/**
 * The default concrete implementation of <code>ICMService</code>
 */
public class CMService implements ICMService {
	static CMService m_serviceInstance = null;
	ICMFactory m_factory;
	
	protected CMService() {
	}

	public static CMService getInstance () {
		if (m_serviceInstance == null)
			m_serviceInstance = new CMService();
		return m_serviceInstance;
	}
		
	public ICMFactory getFactory()
	{
		m_factory = new ClearCaseCMServiceFactory();
		// Called for its effect; the returned instance is discarded, and the new factory replaces
		// m_factory on every call.
		ClearCase.getInstance();
		return m_factory;	
	}
	
	public void createCM(int nSystem)
	{
		// Any CM type other than ClearCase falls back to no CM
		if (1 != ClearCase.GetCMType())
		{
			ClearCase.setAPI(new NoCM());
			return;
		}
		
		// When the CM type is ClearCase, a value matching neither constant leaves the current API
		// in place.
		if (nSystem == ICMService.SYSTEM_CLEARCASE)
		{
			// The Unix API is used off Windows, and also on Windows when testingUnix() is true.
			if (!OperatingSystem.isWindows() || ClearCase.testingUnix())
				ClearCase.setAPI(new ClearCaseUnixAPI());
			else
			{
				ClearCase.setAPI(new ClearCaseAPI());	
			}
		}
		else if (nSystem == ICMService.SYSTEM_NONE)
		{
			ClearCase.setAPI(new NoCM());
		}
	}

}
