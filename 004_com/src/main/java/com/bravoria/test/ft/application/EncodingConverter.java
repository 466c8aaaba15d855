package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.util.FileListingVisitor;
import com.ibm.rational.test.ft.visualscript.util.ModelHandler;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.RationalTestException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * EncodingConverter re-saves the simplified scripts of a project and
 * converts its Java sources from the given encoding to UTF-8.
 */

public class EncodingConverter implements ICmdLineObject
{
	private String projectPath = null;
	private String sourceEncoding = null;
	
	//-------------------------------------------------------------------------------
	
	// Methods, public
	
	//-------------------------------------------------------------------------------

	/**
	 * Constructs a new instance of this class.
	 * @param projectPathName The project to be converted.
	 * @param encoding The current encoding of the Java sources.
	 */
	
	public EncodingConverter( String projectPathName, String encoding )
	{
		projectPath = projectPathName;
		sourceEncoding = encoding;
	}

	//-------------------------------------------------------------------------------
	
	public void convertEncoding()
	{		
		List files = null;
		if(projectPath != null)
		{	
			try{
				// An invalid project path is only reported on the console, and the method then
				// returns without converting anything.
				files = new FileListingVisitor().getFileListing(new File(projectPath));
			}
			catch(FileNotFoundException e)
			{
				System.out.println(projectPath + " not a valid location");	
			}		
		}

		if(files == null)
			return;

		for(Iterator i= files.iterator(); i.hasNext(); )
		{
			File file = (File) i.next();

			if (file.toString().endsWith(".rftss")) 
			{
				RFTScript script = getRFTScript(file.toString());						
				SimplifiedScriptUtility.saveScript(script);
				System.out.println(file.toString() + " converted");
			}				

			else if (file.toString().endsWith(".java") && sourceEncoding != null)
			{
				String filePath = file.toString();

				try
				{
					// Read the source file in its current encoding
					FileInputStream fis = new FileInputStream(filePath);
					InputStreamReader isr = new InputStreamReader(fis, sourceEncoding);

					Reader in = new BufferedReader(isr);

					// Write the output, UTF-8 encoded data file.
					FileOutputStream fos = new FileOutputStream(filePath + ".converted");
					OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

					Writer out = new BufferedWriter(osw);

					// Write out the output file one character at
					// a time while it is being read.
					int ch;
					while (( ch = in.read()) > -1) 
					{
						out.write(ch);
					}

					// Close both files.
					out.close();
					in.close();

					// Replace the original with the converted file
					if (file.delete())
					{
						File newFile = new File(filePath + ".converted");

						if(newFile.renameTo(new File(filePath)))
							System.out.println(filePath + " converted");
					}
				}
				catch(Exception e)
				{
					// A failure on one file is printed and the loop goes on with the next file. An
					// exception in the middle of a copy leaves both streams open.
					e.printStackTrace();
				}
			}
		}			 
	}

	private static RFTScript getRFTScript(String filePath) 
	{			
		RFTScript script = ModelHandler.getRFTScript(filePath);	
		return script;
	}
	
	//-------------------------------------------------------------------------------
	public void run() throws RationalTestException
	{
		System.out.println("Encoding converter called");	
		convertEncoding();
	}
}
