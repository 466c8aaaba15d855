/*
 * Holds one history entry: event, comment, user name, path, and a date both as text and as an
 * ordinal. The constructor flattens carriage returns in the comment. getDatastoreRelativeName
 * strips the datastore root that DatastoreDefinition finds for the path, and getElementName then
 * drops the last extension from that relative name.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;

import java.io.File;

/*
 * to encapsulate the results of a multiple instance of a history command inside a history dialog
 */
public class HistoryElement
{
	protected String m_sEvent;
	protected String m_sComment;
	protected String m_sName;
	protected String m_sPath;
	protected String m_sDate;
	protected int    m_nDate;

	public HistoryElement(String sEvent, String sComment, String sName, String sPath, String sDate, int nDate) {
		final int CR_CHAR = 0xd;
		m_sEvent = sEvent;
		StringBuffer sbBuffer = new StringBuffer(sComment);        
		// Each pass finds the first CR and replaces it and the next character with one space, so a
		// CR LF pair between a and b gives "a b". A trailing CR is replaced alone, since
		// StringBuffer.replace clamps the end to the length.
		for(int nIndex = sComment.indexOf(CR_CHAR); nIndex != -1; nIndex = sComment.indexOf(CR_CHAR))
		{
			sbBuffer.replace(nIndex,nIndex+2," ");                 //replace each CR and the character after it with a space //$NON-NLS-1$
			sComment=sbBuffer.toString();
		}                     
		sComment = sbBuffer.toString();
		m_sComment = sComment;
		m_sName = sName;
		m_sPath = sPath;
		m_sDate = sDate;
		m_nDate = nDate;
	}
	
	public String getEvent()
	{
		return m_sEvent;
	}
	
	public String getComment()
	{
		return m_sComment;
	}
	
	public String getPath() {
		return m_sPath;
	}
	
	public String getUserName() {
		return m_sName;
	}
	
	public String getDate() {
		return m_sDate;
	}

	public int getDateOrdinal() {
		return m_nDate;
	}

	public String getElementName(){
		try {
			String sPath = getDatastoreRelativeName();
			if(sPath == null)
				return null;
			// Cuts at the last dot, so maps/Login.rftmap gives maps/Login. The result is null when
			// there is no dot, when the relative name is null, or when anything throws.
			int nPosDot = sPath.lastIndexOf('.');
			if(nPosDot == -1)
				return null;
			String sElementName = sPath.substring(0,nPosDot);
			return sElementName;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public String getDatastore(){
		String sDatastore=DatastoreDefinition.getDatastorePathForFile(new File(m_sPath));
		return sDatastore;
	}
	public String getDatastoreRelativeName()
	{
		try
		{
		String sDatastore = getDatastore();
		if(sDatastore == null)
			return m_sPath;
		// The +1 skips the separator after the root, so root /ds with path /ds/s/a.java gives
		// s/a.java. The whole path is returned when no datastore is found, and null if the
		// substring throws.
		String sRelativeName = m_sPath.substring(sDatastore.length()+1,m_sPath.length());
		return sRelativeName;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
