package com.bravoria.test.ft.script;

import com.bravoria.test.ft.enabler.Browser;

import java.util.Locale;

/**
 * Turns the browser names a script may use ("ff", "Google Chrome", "iexplore.exe", ...) into the
 * browser kinds the browser configuration knows (Browser.BROWSER_KIND_*).
 */
public class AppNameNormalizer
{
	private AppNameNormalizer()
	{
	}

	/**
	 * @param browserName A browser name, in any case.
	 * @return The browser kind for a known alias, otherwise the name as given (a name configured
	 * in the browser list is found as it is).
	 */
	public static String getBrowserName(String browserName)
	{
		if (browserName == null)
			return null;
		String name = browserName.trim().toLowerCase(Locale.ENGLISH);
		if (name.endsWith(".exe")) //$NON-NLS-1$
			name = name.substring(0, name.length() - 4);
		switch (name)
		{
			case "ie": //$NON-NLS-1$
			case "iexplore": //$NON-NLS-1$
			case "internet explorer": //$NON-NLS-1$
			case "ms internet explorer": //$NON-NLS-1$
			case "microsoft internet explorer": //$NON-NLS-1$
				return Browser.BROWSER_KIND_IE;
			case "ff": //$NON-NLS-1$
			case "firefox": //$NON-NLS-1$
			case "mozilla firefox": //$NON-NLS-1$
				return Browser.BROWSER_KIND_FIREFOX;
			case "chrome": //$NON-NLS-1$
			case "google chrome": //$NON-NLS-1$
				return Browser.BROWSER_KIND_CHROME;
			case "edge": //$NON-NLS-1$
			case "msedge": //$NON-NLS-1$
			case "microsoft edge": //$NON-NLS-1$
				return Browser.BROWSER_KIND_EDGE;
			case "netscape": //$NON-NLS-1$
				return Browser.BROWSER_KIND_NETSCAPE;
			default:
				return browserName;
		}
	}
}
