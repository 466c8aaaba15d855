/*
 * Singleton registry mapping a file suffix, the text after the last dot without the dot, to an
 * IFileMaker. instantiate looks up the maker for a path's suffix and delegates to it. It returns
 * null when the path has no dot or no maker is registered. Registering a suffix again replaces the
 * earlier maker.
 */
package com.bravoria.test.ft.cm;

import java.util.HashMap;

public class FileFactory {
	HashMap<String, IFileMaker> m_map;
	static FileFactory m_fileFactory = null;

	public static FileFactory getInstance() {
		if (m_fileFactory != null) {
			return m_fileFactory;
		} else {
			m_fileFactory = new FileFactory();
			return m_fileFactory;
		}
	}
	protected FileFactory() {
		m_map = new HashMap<String, IFileMaker>();
	}
	
	public void register(String sSuffix, IFileMaker maker)
	{
		m_map.put(sSuffix,maker);
	}
    public IFileContent instantiate(String sLocation)
    {
    int nIndex = sLocation.lastIndexOf('.');
	if(nIndex != -1)
	{
	String sSuffix = sLocation.substring(nIndex+1,sLocation.length());
	IFileMaker maker =  m_map.get(sSuffix);
	if (maker != null)
		return maker.instantiate(sLocation);
	}
	return null;
    }
}
