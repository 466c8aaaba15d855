package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;
import java.util.Vector;

/**
 * SearchBrowsers provides a central place to search
 * for installed browsers.
 *
 * On Windows, SearchBrowsers looks for: iexplore.exe,firefox.exe,chrome.exe,msedge.exe
 * and chrome/installed-chrome.txt below the given root, and the directories
 * containing them are collected into the returned list.
 */
public class SearchBrowsers
{
	// define the constants that are searched for when finding browsers
	private static String IEXPLORE = "iexplore.exe";
	private static String INSTALLED_CHROME = "installed-chrome.txt";
	private static String CHROME = "chrome";
	private static String FIREFOX = "firefox.exe";
	private static String CHROME_BROWSER = "chrome.exe";
	private static String EDGE_BROWSER = "msedge.exe".toLowerCase();
		
	public static BrowserList doSearch(String root)
	{
		BrowserList ret = new BrowserList(); // where the found browsers are stored
		
		String browserList = null; // semicolon separated list of browsers as returned by OperatingSystem
			
		if (root == null) {
			browserList = OperatingSystem.getAllBrowsers();
		} else {
			if (OperatingSystem.isWindows()) {
				/*Get installed browser versions for Internet Explorer*/
				String[] dirs = FileSystem.Search(root,IEXPLORE);
				
				// truncate the application from the path if it remains
				for (int i=0;i<dirs.length;i++) {
					// Stepping back one character drops the path separator before the file name,
					// so "C:\Program Files\Internet Explorer\iexplore.exe" becomes "C:\Program
					// Files\Internet Explorer". The lowercased copy has the same length, so its
					// index fits the original string.
					int endOfDir = dirs[i].toLowerCase().lastIndexOf(IEXPLORE)-1;
					dirs[i] = dirs[i].substring(
						0,	            // start
						endOfDir);		// end
				}
				ret.setDirs(dirs);
				
				/*Get installed browser versions for Firefox*/
				dirs = FileSystem.Search(root,FIREFOX);
				
				// truncate the application from the path if it remains
				for (int i=0;i<dirs.length;i++) {
					int endOfDir = dirs[i].toLowerCase().lastIndexOf(FIREFOX)-1;
					dirs[i] = dirs[i].substring(
						0,	            // start
						endOfDir);		// end
				}
				ret.setDirs(dirs);
				
				
				/*Get installed browser versions for Google Chrome*/
				
				/*Search for chrome.exe*/
				dirs = FileSystem.Search(root,CHROME_BROWSER);
				
				// truncate the application from the path if it remains
				for (int i=0;i<dirs.length;i++) {
					int endOfDir = dirs[i].toLowerCase().lastIndexOf(CHROME_BROWSER)-1;
					dirs[i] = dirs[i].substring(
						0,	            // start
						endOfDir);		// end
				}
				
				ret.setDirs(dirs);
				
				/*Search for Edge browsers (msedge.exe)*/
				dirs = FileSystem.Search(root,EDGE_BROWSER);
				
				// truncate the application from the path if it remains
				for (int i=0;i<dirs.length;i++) {
					int endOfDir = dirs[i].toLowerCase().lastIndexOf(EDGE_BROWSER)-1;
					dirs[i] = dirs[i].substring(
						0,	            // start
						endOfDir);		// end
				}
				ret.setDirs(dirs);
				

				/*Search for installed-chrome.txt in 'root' directory*/
				dirs = FileSystem.Search(root,INSTALLED_CHROME);
				
				// truncate the installed-chrome.txt from the path if it remains
				for (int i=0;i<dirs.length;i++) {
					// The match must include the chrome directory, so the cut keeps the directory
					// above it. For example "D:\x\chrome\installed-chrome.txt" becomes "D:\x".
					String searchStr = new StringBuilder(String.valueOf(CHROME)).append(File.separator)
							.append(INSTALLED_CHROME).toString();
					int endOfDir = dirs[i].toLowerCase().lastIndexOf(searchStr)-1;
					if (endOfDir >= 0) {
						dirs[i] = dirs[i].substring(
							0,			// start 
							endOfDir);  // end
					}
				}
				Vector<String> verified = new Vector<String>();
				
				// The verified vector is always empty here, so this array has length zero and the
				// directories computed above are never appended.
				dirs = new String[verified.size()];
				for (int i=0;i< dirs.length;i++) {
					dirs[i] = verified.elementAt(i);					
					
				}
				ret.append(dirs);
				
			} else {
				// On other platforms the search goes through the semicolon-separated list, just as
				// when no root is given.
				browserList = OperatingSystem.getAllBrowsers(root);
			}
		}
			
		if (browserList != null) {
			// split the semicolon delimited list of paths;
			// count the number of semicolons
			int semiCount = 0;
			for (int i=0;i<browserList.length();i++) {
				if (browserList.charAt(i) == ';') semiCount++;
			}
			// This sizes the array for every entry including empty ones. Skipped empties leave
			// trailing nulls, which stay in the array passed to setDirs.
			String[] s = new String[semiCount+1];
			semiCount = 0;
			int prevSemi = 0; // track the previous semicolon, if any
			for (int i=0;i<browserList.length();i++) {
				if (browserList.charAt(i) == ';') {
					// prevSemi == i means the previous character was a semicolon (or this is the
					// first character), so the entry would be empty.
					if (prevSemi >= i) {
						// empty entry between consecutive semicolons is skipped
						prevSemi = i + 1;
					} else {
						s[semiCount++] = browserList.substring(
							prevSemi,	// start
							i);			// end
						prevSemi = i + 1;
					}
				}
			}
			// A single trailing character after the last semicolon is treated as no entry and
			// stored as null, because the test is length - 1 rather than length.
			if (prevSemi < (browserList.length() - 1)) {
				s[semiCount] = browserList.substring(prevSemi, browserList.length());
			} else {
				s[semiCount] = null;
			}
			// for each quoted path, drop the leading quote and everything
			// from the last backslash on
			for (int i=0;i<s.length;i++) {
				// A quoted entry such as "\"C:\\a\\b.exe\"" becomes "C:\\a" after the leading
				// quote and the last path segment are removed.
				if (s[i] != null && s[i].indexOf('"') != -1) {
					s[i] = s[i].substring(
						1,	// start
						s[i].lastIndexOf('\\'));	//end
				}
			}
			// The list is returned the same way whether it came from the root search or from the
			// operating system.
			ret.setDirs(s);
			
			return ret;
		}
		
		return ret;
	}
	
	/**
	 * Only the Windows branch starts a file system search, so there is nothing to stop on other
	 * platforms.
	 */
	public static void stopSearch()
	{
		if (OperatingSystem.isWindows()) {
			com.bravoria.test.ft.sys.FileSystem.stopSearch();
		}
	}
}
