/*
 * Accepts a file name only when its text from the last dot on exactly equals .rftmap, .rftxmap,
 * .rfttpl, .rftdef or .java. Matching is case-sensitive, so map.rftmap passes and map.RFTMAP is
 * rejected; the directory argument is ignored.
 */
package com.bravoria.test.ft.cm;

import java.io.File;
import java.io.FilenameFilter;

public class FilterAcceptRobotFileTypes implements FilenameFilter
{
		public boolean accept(File dir, String sFileName)
		{	
     		int nLength = sFileName.length();
     		int nPosDot = sFileName.lastIndexOf('.');
    		String sExtension = sFileName.substring(nPosDot,nLength);
    		 if ( sExtension.compareTo(".rftmap") == 0 || sExtension.compareTo(".rftxmap") == 0 || 
    				 sExtension.compareTo(".rfttpl") == 0 || sExtension.compareTo(".rftdef") == 0 ||
    				 		sExtension.compareTo(".java") == 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
    		 	return true;
    		 else    			
    			return false;
		}
}
