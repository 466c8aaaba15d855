/*
 * Keeps a list of entries, one per line, in the text file ScriptDefFileList.txt, resolved against
 * the working directory. Each instance either reads the list line by line or writes a new one.
 */
package com.bravoria.test.ft.cm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ScriptDefinitionFileList
{
	public static final String SCRIPT_DEFINITION_LIST_FILE_NAME	= "ScriptDefFileList.txt";
	
    private File          		m_flist;
    private BufferedReader	m_bufferedReader;
    private BufferedWriter	m_bufferedWriter;
    
    public boolean exists()
    {
    	// Re-points m_flist at the fixed name, so this tests the working directory's file
    	// whichever mode the instance was opened in.
    	m_flist = new File(SCRIPT_DEFINITION_LIST_FILE_NAME);
    	return m_flist.exists();
    }
    
    public ScriptDefinitionFileList(String sMode) 
    	throws FileNotFoundException, IOException
    {
    	m_flist = new File(SCRIPT_DEFINITION_LIST_FILE_NAME);
    	// Any mode other than "r", null included, opens for writing and FileWriter truncates an
    	// existing list. Only one of the reader and the writer is set, so addEntry on a read-mode
    	// list, or getEntry on a write-mode one, throws NullPointerException.
    	if("r".equals(sMode))
    	{
    		FileReader freader = new FileReader(m_flist);
    		m_bufferedReader = new BufferedReader(freader);
    	}
    	else
    	{
    		FileWriter fwriter = new FileWriter(m_flist);
    		m_bufferedWriter = new BufferedWriter(fwriter);
    	}
    }

    public void addEntry(String sEntry) throws IOException
    {
		m_bufferedWriter.write(sEntry);
		m_bufferedWriter.newLine();
    }
    
    public String getEntry() throws IOException
    {
    	// Returns null once the end of the file is reached.
    	String sEntry = m_bufferedReader.readLine();
    	return sEntry;
    }
    
    public void remove()
    {
    	m_flist.delete();
    }
}
