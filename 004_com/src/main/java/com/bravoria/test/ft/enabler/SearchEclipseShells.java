package com.bravoria.test.ft.enabler;

/**
 * The SearchEclipseShells creates a convenience method that returns
 * the directories of available eclipse shells, found by searching
 * for .eclipseproduct files.
 */
public class SearchEclipseShells
{
    public static EclipseShellList doSearch(String root)
    {
        EclipseShellList ret = new EclipseShellList();
        
        String[] s;
        if (root == null) {
			// A null root searches from the empty string, which is the file system's default
			// starting point.
			s = com.bravoria.test.ft.sys.FileSystem.Search("",".eclipseproduct");
		} else {
			s = com.bravoria.test.ft.sys.FileSystem.Search(root,".eclipseproduct");
		}
        
        for (int i=0;i<s.length;i++) {
        	// The path is cut one character before the marker file, which also drops the
        	// separator. Unlike the browser search, the match here is case sensitive.
        	int endOfDir = s[i].lastIndexOf(".eclipseproduct")-1;
        	s[i] = s[i].substring(
        		0,	            // start
        		endOfDir);		// end
        }
        ret.setDirs(s);
        return ret;
    }

    public static void stopSearch()
    {
        // Unlike SearchBrowsers, this stops the search on every platform.
        com.bravoria.test.ft.sys.FileSystem.stopSearch();
    }
}
