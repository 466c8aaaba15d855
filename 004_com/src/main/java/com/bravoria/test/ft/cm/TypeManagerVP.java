package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

/**
 * This class is responsible for handling verification point file merges
 */
public class TypeManagerVP implements ITypeManager
{
	FtDebug debug = new FtDebug("cm");

	TypeManagerVP() {
	}
	
	/**
	 * @see ITypeManager#merge(String, String, String, String)
	 */
	public void merge(String sFrom, String sTo, String sOriginal, String sOut)
	{
		// If the version of sFrom is different, we copy sFrom over to the output file.
		// Else, we copy sTo to the output file.
		try
		{
			// Version-point files are not merged: one whole side is chosen, sFrom when its version
			// differs, sTo otherwise.
			boolean bIsVersionDifferent = ClearCase.getInstance().isVersionDifferent(sFrom);
		    if(bIsVersionDifferent)
		    {
		        FileEx file = new FileEx(sFrom);                    
		        file.copyTo(new File(sOut));
		    }
		    else
		    {
		        FileEx file = new FileEx(new File(sTo));
		        file.copyTo(new File(sOut));
		    }
		} catch (IOException e) {
			throw new RuntimeException("Could not write merge output " + sOut, e);
		}
	}
}
