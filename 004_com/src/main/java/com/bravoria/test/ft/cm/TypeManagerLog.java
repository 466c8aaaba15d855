/*
 * Appends messages as UTF-8 lines to a log file named after a target path, and can read the whole
 * log back, test whether it exists, or delete it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class TypeManagerLog
{
    static final String CCLOG = ".log";
    File                m_file;

	// The log file is the given location with the ".log" suffix appended.
    TypeManagerLog(String sLocation)
    {
        // For example, "a/b.rftmap" becomes "a/b.rftmap.log".
        String sFile = sLocation + CCLOG;
        m_file = new File(sFile);
    }
    
    void log(String sMessage)
    {
        try
        {
        	FtDebug debug = new FtDebug("cm");
			if(FtDebug.DEBUG)
			{
				debug.error("logging error to" + m_file.getPath());
			}

			// Opened in append mode so that repeated failures add up. An IOException is dropped
			// silently, so logging never throws.
			FileOutputStream fos = new FileOutputStream(m_file.getPath(),true);
			OutputStreamWriter osw = new OutputStreamWriter(fos ,"UTF-8");
			PrintWriter outFile = new PrintWriter(osw, true);
            outFile.println(sMessage);
            outFile.close();
        }
        catch(IOException ioE)
        {
        }
    }
    
    /*
     * Open the log file and read it.
     */
    String getMessage() {
    	String sMessage = "";
    	try {
    		FileInputStream fis = new FileInputStream(m_file);
    		// The buffer is sized from the file's length at this moment. Any failure, a missing
    		// file included, returns the generic message instead.
    		byte[] contents = new byte[(int) m_file.length()];
    		fis.read(contents, 0, contents.length);
    		fis.close();
    		sMessage = new String(contents);
    	} catch (Exception e) {
    		sMessage = new String(Message.fmt("typemanagerlog.generic"));
    	}
		return sMessage;
    }
    
    void delete()
    {
        m_file.delete();
    }
    
    boolean exists()
    {
        return m_file.exists();
    }
}
