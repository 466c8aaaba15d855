/*
 * Keeps an ordered Vector of Browser entries, finds them by name, kind, expanded path or index,
 * and applies enable, disable and status queries to entries picked by index arrays. Entries come
 * in three ways. setDirs and append(String[]) probe directories and build a Browser of the first
 * recognised kind. appendBrowser and append(BrowserList) add an entry unless an equal one is
 * listed. addBrowser adds by unique name or kind after a directory check. Selection indices are
 * Vector positions, and these shift after remove.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

public class BrowserList
{
	/**
	 * Static FtDebug instance, used only by addBrowser to report a duplicate name when
	 * FtDebug.DEBUG is set.
	 */
	private static final FtDebug debug = new FtDebug("rational_ft");

	public BrowserList()
	{
		super();
	}
	public int length()
	{
		return myBrowsers.size();
	}
	public Vector<Browser> getBrowsers()
	{
		return myBrowsers;
	}
	/**
	 * Finds a browser by its name or its kind, ignoring case.
	 * @param name java.lang.String
	 * @return Browser
	 */
	public Browser getBrowser(String name)
	{
		// Returns the first entry in list order whose name or kind matches; a null name argument
		// throws NullPointerException.
		Vector<Browser> browsers = getBrowsers();
		int length = browsers.size();
		for (int i = 0; i < length; i++)
		{
			Browser browser = browsers.elementAt(i);
			if (name.equalsIgnoreCase(browser.getName()) ||
					name.equalsIgnoreCase(browser.getKind() )) 	return browser;
		}
		return null;
	}

	/**
	 * Finds a browser by its expanded path, ignoring case.
	 * @param path java.lang.String
	 * @return Browser
	 */
	public Browser getBrowserByPath(String path)
	{
		// Returns the first entry in list order whose expanded path matches, or null if none does.
		Vector<Browser> browsers = getBrowsers();
		int length = browsers.size();
		for (int i = 0; i < length; i++)
		{
			Browser browser = browsers.elementAt(i);
				String expanded_path = browser.getExpandedPath();
				if (path.equalsIgnoreCase(expanded_path))
					return browser;
		}
		return null;
	}
	public Browser getBrowser(int i)
	{
			// Out-of-range indices give null rather than the exception elementAt would throw.
			if (i >= 0 && i < length())
			{
				return myBrowsers.elementAt(i);
			}
			else
			{
				return null;
			}
	}
	public void addBrowser(Browser browser)
	{
		// Unlike appendBrowser, this judges duplicates by name or kind, requires the directory to
		// pass Browser.looksLikeSupportedBrowser, and does not call setName; unsupported
		// directories are dropped silently.
		String name = browser.getName();
		Browser existingBrowser = getBrowser(name);
		if (existingBrowser == null)
		{
			File dir = browser.getDir();
			if (Browser.looksLikeSupportedBrowser(dir))
			{
				myBrowsers.addElement(browser);
			}
		}
		else if (FtDebug.DEBUG)
		{
				String msg = Message.fmt("browserlist.dupname",existingBrowser.getName());
				debug.error(msg);
		}
	}
	public void setDirs(String[] list)
	{
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] != null)
			{
				File f = new File(list[i]);
				setBrowser(f);
			}
		}
	}

	/**
	 * Adds a browser of the kind found in the given directory.
	 * @return the index of the browser in the list, or -1 if no known browser was found
	 */
	private int setBrowser(File f)
	{
			// Checks run in the order IE, Firefox, Chrome, Edge, Netscape, and the first check
			// that accepts sets the kind; the index comes from appendBrowser, so an equal listed
			// browser yields its existing index.
			if (Browser.looksLikeBrowser(f, "IExplore.exe"))
			{
				Browser browser = new Browser();
				browser.setKind("IE");
				browser.setDir(f);
				return appendBrowser(browser);
			}
			else if (Browser.looksLikeFirefoxBrowser(f))
			{
				Browser browser = new Browser();
				browser.setKind("Firefox");
				browser.setDir(f);
				return appendBrowser(browser);
			}

			else if (Browser.looksLikeBrowser(f, "Chrome.exe"))
			{
				Browser browser = new Browser();
				browser.setKind("Chrome");
				browser.setDir(f);
				return appendBrowser(browser);
			}

			else if (Browser.looksLikeBrowser(f, "msedge.exe"))
			{
				Browser browser = new Browser();
				browser.setKind("Edge");
				browser.setDir(f);
				return appendBrowser(browser);
			}
			
			else if (Browser.looksLikeNetscapeBrowser(f))
			{
				Browser browser = new Browser();
				browser.setKind("Netscape");
				browser.setDir(f);
				return appendBrowser(browser);
			}
			else return -1;
	}
	public void setDirs(File[] list)
	{
		for (int i = 0; i < list.length; i++)
		{
			File f = list[i];
			setBrowser(f);
		}
	}
		public int append(BrowserList browserlist)
		{
			
			// Only the last appendBrowser result is returned, or -1 for an empty source; earlier
			// indices are discarded.
			int n = browserlist.myBrowsers.size();
			int dupIndex = -1;
			for (int i = 0; i < n; i++) 
			{
				Browser browser = browserlist.getBrowser(i);
				dupIndex = appendBrowser(browser);
			}
			return dupIndex;
		}
		public int append(String[] browserlist)
		{
			// Returns setBrowser's result for the last non-null path; -1 means there was no such
			// path or the last directory was not recognised.
			int dupIndex = -1;
			for (int i = 0; i < browserlist.length; i++)
			{
				if (browserlist[i] != null)
				{
					File f = new File(browserlist[i]);
					dupIndex = setBrowser(f);
				}
			}
			return dupIndex;
		}
	/**
	 * Appends the browser unless an equal one is already listed.
	 * @return the index of the equal browser, or the index of the newly added one
	 */
	public int appendBrowser(Browser browser)
	{
		// Every entry is compared without stopping, so the last equal index wins. Example: with 3
		// entries and none equal, the browser is added at index 3 and 3 is returned.
		int m = length();
		int dupIndex = m;
			for (int j = 0; j < m; j++)
			{
				if ( getBrowser(j).equals(browser) )
					dupIndex = j;
			}
			if (dupIndex == m)
			{
				myBrowsers.addElement(browser);
				// Runs only for newly added entries, after the add.
				browser.setName(this);
			}
		return dupIndex;
	}
	public void remove(int index)
	{
			myBrowsers.removeElementAt(index);
	}
	public void remove(int[] index)
	{
		// Indices refer to positions before the call, and each removal lowers the later indices
		// above it. Example: {1, 3} removes element 1, then the old element 3, which is now at 2.
		// The caller's array is changed in place.
		for (int i = 0; i < index.length; i++)
		{
			myBrowsers.removeElementAt(index[i]);
			// later indices above the removed one have shifted down by one
			for (int j = i+1; j < index.length; j++)
				if (index[j] > index[i])
					index[j]--;
		}
	}
	public void enable()
	{
			int n = myBrowsers.size();
			for (int i = 0; i < n; i++)
			{
				Browser browser = myBrowsers.elementAt(i);
				browser.enable();
			}
	}
		public void enable(int[] sel)
		{
				int n = myBrowsers.size();
				for (int i = 0; i < n; i++)
				{
					if (isIn(i, sel))
					{
						Browser browser = myBrowsers.elementAt(i);
						browser.enable();
					}
				}
		}

		public void enable(int sel)
				{
						
							// No bounds check: an invalid index throws
							// ArrayIndexOutOfBoundsException.
							Browser browser = myBrowsers.elementAt(sel);
							browser.enable();
						
				 		}
				
		public void disable()
		{
				int n = myBrowsers.size();
				for (int i = 0; i < n; i++)
				{
					Browser browser = myBrowsers.elementAt(i);
					// Chrome, Firefox and Edge entries are skipped; disable(int[]) has no such
					// filter.
					if (!browser.getKind().equals("Chrome") && !browser.getKind().equals("Firefox") && !browser.getKind().equals("Edge"))
					browser.disable();
				}
		}
			public void disable(int[] sel)
			{
					int n = myBrowsers.size();
					for (int i = 0; i < n; i++)
					{
						if (isIn(i, sel))
						{
							Browser browser = myBrowsers.elementAt(i);
							browser.disable();
						}
					}
	    	}
	
					/**
					 * Indices outside the list are ignored, and an empty selection gives false.
					 */
					public boolean anyNeedEnabling(int[] sel)
					{
							int n = myBrowsers.size();
							for (int i = 0; i < n; i++)
							{
								if (isIn(i, sel))
								{
									Browser browser = myBrowsers.elementAt(i);
									if (!browser.isEnabled())
										return true;
								}
				  			}
				  			return false;
	    	        }
					public boolean anyEnabled(int[] sel)
					{
							int n = myBrowsers.size();
							for (int i = 0; i < n; i++)
							{
								if (isIn(i, sel))
								{
									Browser browser = myBrowsers.elementAt(i);
									// Netscape 4.x browsers do not count as enabled
									if (browser.isEnabled() && ! Browser.looksLikeNetscape4xBrowser(browser.getDir()))
										return true;
								}
				  			}
				  			return false;
	    	        }
	    	        
	public String[] getDirList(String defaultBrowser)
	{
		// Builds one label per list index, and defaultBrowser matches names case-insensitively.
		// Example: an enabled Firefox entry with default firefox gets its name plus the
		// enabled_and_default message.
		int n = myBrowsers.size();
		String[] dirlist = new String[n];
		for (int i = 0; i < n; i++)
		{
			Browser browser = myBrowsers.elementAt(i);
			if (browser.isEnabled())
			{
				if (browser.getName().equalsIgnoreCase(defaultBrowser))
				{
					//Browser name  "Enabled and Default"
					dirlist[i] = browser.getName() + " " + Message.fmt("enabler.enabled_and_default");
				}
				else
				{
					//Browser name  "Enabled"
					dirlist[i] = browser.getName() + " " + Message.fmt("enabler.enabled");
				}
				
			}
			else
			{
				if (browser.getName().equalsIgnoreCase(defaultBrowser))
				{
					//Browser name  "Default"
					dirlist[i] = browser.getName() + " " + Message.fmt("enabler.default");
				}
				else
				{
					dirlist[i] = browser.getName();
				}
			}
		}
		return dirlist;
	}
	private boolean isIn(int n, int[] sel)
	{
		// Linear search; an empty array matches nothing.
		for (int i = 0; i < sel.length; i++)
		{
			if (sel[i] == n)
				return true;
		}
		return false;
	}
	private static final String newline =
		System.getProperty("line.separator");


	@Override
	public String toString()
	{
		// Writes a header line, then one line per entry indented by two spaces, with <null> for a
		// null element.
		StringBuffer buf = new StringBuffer("BrowserList");
		buf.append(newline);
		Vector<Browser> browsers = getBrowsers();
		if( browsers != null )	
		{
			for( int i = 0 ; i < browsers.size( ) ; i++ )
			{
				Browser b = browsers.elementAt(i);
				if( b == null )
				  buf.append("  <null>");
				else
				  { buf.append("  " ); buf.append( b.toString( ) ); }
				buf.append(newline);
			}
		}
		else
		{                           
			buf.append("  <null>");

		}
		return buf.toString();
	}
	/**
	 * Insertion-ordered store; getBrowsers hands out this same Vector, so changes made through it
	 * change the list.
	 */
	private Vector<Browser> myBrowsers = new Vector<Browser>();

}
