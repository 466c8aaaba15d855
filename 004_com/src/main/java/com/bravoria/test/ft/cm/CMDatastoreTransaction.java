/*
 * Applies the base transaction to a datastore. list builds the file set from the datastore's
 * templates, optionally adds its simplified script visuals and verification points, and always
 * ends with the datastore definition file. The definition file's ClearCase state stands for the
 * whole datastore in isUnderCM and getState, and addToClearCase registers the datastore's types
 * before delegating to the base add. update acts on the datastore path itself rather than on the
 * file list.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.NullActionMonitor;

import java.io.File;
import java.util.Enumeration;

public class CMDatastoreTransaction extends CMBaseTransaction implements ICMTransaction
{
	private String m_sDatastore;
	/**
	 * Hides the base class monitor: init always sets this one to a NullActionMonitor, so update
	 * reports through it while inherited list actions use the monitor given to the constructor.
	 */
	private IActionMonitor m_feedback;
	public static final int CREATE_COUNT = 12;

	void init()
	{
		m_sDatastore = "";
		m_feedback = new NullActionMonitor();
	}

	public CMDatastoreTransaction(String sDatastore, FileLinkedList list, IActionMonitor feedback)
	{
		super(list, feedback);
		init();
		m_sDatastore = sDatastore;
	}

	public CMDatastoreTransaction(String sDatastore, IActionMonitor feedback)
	{
		super(feedback);
		init();
		m_sDatastore = sDatastore;
	}

	/**
	 * The implicit base constructor leaves the file list null and the base monitor as a
	 * NullActionMonitor.
	 */
	public CMDatastoreTransaction(String sDatastore)
	{
		init();
		m_sDatastore = sDatastore;
	}

	public void update() throws ClearCaseException
	{
		ActionUpdate action = new ActionUpdate();
		StringBuffer sbMessage = new StringBuffer();
		action.setFile(m_sDatastore);
		m_actionMgr.apply(action, m_feedback, sbMessage);

		throwErrorIfNecessary(sbMessage);
	}

	public FileLinkedList list()
	{
		FileLinkedList list = new FileLinkedList();
		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		Enumeration<String> e = datastore.getTemplates();
		while (e.hasMoreElements())
		{
			String sTemplateFile = m_sDatastore + File.separator + e.nextElement();
			File templateFile = new File(sTemplateFile);
			list.add(templateFile);
		}

		String sDatastoreFile = datastore.getDatastoreDefinitionFileName();
		list.add(new File(sDatastoreFile));

		return list;
	}

	/**
	 * Paths are the datastore path, the separator and each entry, so datastore /p with template
	 * t/a gives /p/t/a. Visual entries that are directories are skipped, while VP entries are
	 * added unchecked; null visual enumerations are tolerated.
	 */
	public FileLinkedList list(boolean addVisuals)
	{
		FileLinkedList list = new FileLinkedList();
		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		Enumeration<String> e = datastore.getTemplates();
		while (e.hasMoreElements())
		{
			String sTemplateFile = m_sDatastore + File.separator + e.nextElement();
			File templateFile = new File(sTemplateFile);
			list.add(templateFile);
		}

		if (addVisuals)
		{
			Enumeration<String> visuals = datastore.getSimplifiedScriptVisuals();
			if (visuals != null)
			{
				while (visuals.hasMoreElements())
				{
					String sVisualFile = m_sDatastore + File.separator + visuals.nextElement();
					File visualFile = new File(sVisualFile);
					if (!visualFile.isDirectory())
					{
						list.add(visualFile);
					}
				}
			}

			Enumeration<String> visualVPs = datastore.getSimplifiedScriptVPs();
			if (visualVPs != null)
			{
				while (visualVPs.hasMoreElements())
				{
					String sVPFile = m_sDatastore + File.separator + visualVPs.nextElement();
					File vpFile = new File(sVPFile);
					list.add(vpFile);
				}
			}
		}

		String sDatastoreFile = datastore.getDatastoreDefinitionFileName();
		list.add(new File(sDatastoreFile));

		return list;
	}

	public boolean isUnderCM()
	{
		// Without ClearCase installed nothing can be under CM, so the definition file is not
		// queried.
		if (!ClearCase.isClearCaseInstalled())
		{
			return false;
		}

		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		String sFileName = datastore.getDatastoreDefinitionFileName();
		ClearCaseState state = ClearCase.getInstance().getState(sFileName);

		return state.isUnderCM();
	}

	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bReserved) throws ClearCaseException
	{
		registerTypes();
		super.addToClearCase(sComment, bKeepCheckedOut, bReserved);
	}

	public void registerTypes()
	{
		ClearCase cc = ClearCase.getInstance();
		cc.registerTypes(m_sDatastore);
	}

	public ClearCaseState getState()
	{
		if (!ClearCase.isClearCaseInstalled())
		{
			return new ClearCaseState(0);
		}

		DatastoreDefinition datastore = DatastoreDefinition.get(m_sDatastore);
		String sFileName = datastore.getDatastoreDefinitionFileName();
		ClearCaseState state = ClearCase.getInstance().getState(sFileName);

		return state;

	}
	public void renameTo(String sNewName) throws ClearCaseException
	{
		
	}
	/**
	 * Cleanup runs only when bKeepFiles is false, after the uncheckout has been applied to the
	 * whole list.
	 */
	public void uncheckOut(boolean bKeepFiles) throws ClearCaseException
	{
		ActionUncheckout action = new ActionUncheckout();
		ActionUncheckoutCleanup actionCleanup = new ActionUncheckoutCleanup();
		applyToList(action);
		if (!bKeepFiles)
		{
			applyToList(actionCleanup);
		}
	}
}
