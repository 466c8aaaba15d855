package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.ApplicationFrameworkException;
import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.UnableToLoadCLRException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.DynamicJavaEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

/**
 * <B>Note: This class is not for use by end user or entitled customers.</B>
 * <P>
 * Contains methods needed by Action Recorder
 * 
 */

public class ActionRecorderUtils
{
	static FtDebug debug = new FtDebug("ActionRecorderUtils");

	/**
	 * Once set by a link error, .NET/Windows enablement is skipped for the rest of the JVM's life.
	 */
	private static boolean noNetInfestorAvailable = false;

	/**
	 * Set on a link error but never read in this class.
	 */
	private static boolean noJavaInfestorAvailable = false;

	private static boolean noBrowserInfestorAvailable = false;

	/**
	 * Infest the passed win with the approprite ( dot Net and/or java) infesters
	 * 
	 * @param win
	 *            The window to infest
	 * @return True if infest was successful
	 */
	public static boolean infest(Window win)
	{
		if (FtDebug.DEBUG)
		{
			debug.verbose("infest called for window : " + (win != null ? win : "<NULL WINDOW>"));
		}
		// A zero handle is treated like a missing window.
		if(win == null || win.getHandle() == 0  )
		{
			if (FtDebug.DEBUG)
			{
				debug.warning("infest returns false, as the passed window is null or has null handle");
			}			
			return false;
		}
		
		int i_Pid = win.getPid();
		String processName = OperatingSystem.getProcessName(win.getPid());
		
		if (FtDebug.DEBUG)
		{
			debug.verbose("Passed window's pid : " + i_Pid);
		}
		TestContext.Reference ref = TestContext.getTcRefMatchingPid(i_Pid);
		// Only IE and Firefox process names count as browsers; the comparison ignores case.
		boolean isBrowserWin = processName.equalsIgnoreCase("iexplore.exe") || processName.equalsIgnoreCase("firefox.exe");
		if (FtDebug.DEBUG)
		{
			debug.debug("The Win " + win + (isBrowserWin?" is ":" isn't ") +" in browser!");
		}
		// A non-browser process with an existing test context needs nothing more; browser
		// processes go on, as one process can hold several pages.
		if(ref!=null && !isBrowserWin)
		{
			// TestContext already exists, it cannot be pid based top-level browser
			debug.debug("Window(non  browser) already infested ,returning ");
			return true;
		}
		boolean browserInfested = false;
		boolean netInfested = false;
		boolean javaInfested = false;

		// Check if the window is an applet window
		if (isAppletWindow(win))
		{
			if (FtDebug.DEBUG)
			{
				debug.verbose("The Window is an applet, infesting java ");
			}
			boolean autoenablemet = OptionManager.getBoolean("rt.automatic_enablement");
			// With automatic enablement off, Java is never enabled here, even for applets.
			HookInfo hi = autoenablemet?DynamicJavaEnabler.infestJava(i_Pid):null;
			javaInfested = hi != null ? hi.didEnablementOccur() : false;

			if (FtDebug.DEBUG)
			{
				debug.verbose("Applet Java enabled? " + javaInfested);
			}

			// If applet, then infest the browser
			Window browserHwnd = getBrowserHwnd(win);
			if (FtDebug.DEBUG)
			{
				debug.verbose("This is an applet window, now infesting browser process (hwnd): " + browserHwnd);
			}
			// getBrowserHwnd returns null unless the top window is IE or Mozilla, which
			// isAppletWindow has already checked.
			HookInfo browserHi =  Browser.infestNS4xOnDemand(browserHwnd);
			browserInfested = browserHi.didEnablementOccur();
			
			if (FtDebug.DEBUG)
			{
				debug.verbose("Did browser enablement occur " + browserInfested);
			}
		}
		else if (!isBrowserWin && DynamicJavaEnabler.isJavaDomain(win))
		{
			if (FtDebug.DEBUG)
			{
				debug.debug("This is Java window(non browser), infesting java.");
			}
			try
			{
				boolean autoenablemet = OptionManager.getBoolean("rt.automatic_enablement");
				HookInfo javaHi = autoenablemet?DynamicJavaEnabler.infestJava(i_Pid):null;
				if(javaHi != null)
					javaInfested = javaHi.didEnablementOccur();
			} catch (UnsatisfiedLinkError e)
			{
				noJavaInfestorAvailable = true;
				javaInfested = false;
				if (FtDebug.DEBUG)
				{
					debug.warning("Error while infesting java for win : " + win + " : " + e);
				}
			} catch (Throwable t)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("Error2 while infesting java for win : " + win + " : " + t);
				}
			}
			if (FtDebug.DEBUG)
			{
				debug.debug("Is Java enabled for window : " + win + " : " + javaInfested);
			}
		}

		// Also runs for Java and non-browser windows; browser enablement is tried on any window
		// not already enabled.
		if (!browserInfested )
		{
			try
			{
				if (FtDebug.DEBUG)
				{
					debug.debug("Trying to infest browser : " + win);
				}
				// Browser enablement is only tried for 32-bit processes; a 64-bit process leaves
				// browserInfested false.
				if (!OperatingSystem.is64BitProcess(win.getPid()))
				{

					if (FtDebug.DEBUG)
					{
						debug.debug("Trying to infest browser non is64BitProcess: " + win);
					}
					HookInfo browserHi = Browser.infestNS4xOnDemand(win);
					browserInfested = browserHi.didEnablementOccur();
				}

				if (FtDebug.DEBUG)
				{
					debug.debug("Browser infested 32 bit: " + browserInfested);
				}
			} catch (UnableToHookException e)
			{
			
				if (FtDebug.DEBUG)
				{
					debug.warning("Error while infesting browser for win : " + win + " : " + e);
				}
				noBrowserInfestorAvailable = true;
				browserInfested = false;
			}
			
		}
		// .NET/Windows enablement is the last step, tried only when neither Java nor browser
		// enablement worked.
		if (!noNetInfestorAvailable && !browserInfested && !javaInfested)
		{
			if (FtDebug.DEBUG)
			{
				debug.debug("Going to infest as NET/WIN");
			}
			netInfested = infestWindowsNet(win);
		}

		boolean result = javaInfested || netInfested || browserInfested;

		if (FtDebug.DEBUG)
		{
			debug.verbose("Infest returns " + result);
		}
		return result;
	}

	public static boolean infestWindowsNet(Window win)
	{
		boolean netInfested = false;
		boolean shouldInfest = true;
		
			try
			{
				String processName = OperatingSystem.getProcessName(win.getPid());
				// If the process name lookup fails, shouldInfest stays true and the process is
				// hooked anyway.
				shouldInfest = DynamicEnabler.shouldInfestProcess(processName);
			} catch (Throwable e)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("Error while getting process names : " + win + " : " + e);
				}
			}
		
		if (shouldInfest)
		{
			try
			{
				if (FtDebug.DEBUG)
				{
					debug.debug("Trying to infest win/net : " + win);
				}
				HookInfo netHi = DynamicEnabler.hookProcess(win, null);
				if(netHi != null)
				{
					String topWinClassName = win.getTopLevelWindow().getWindowClassname();
					netInfested = netHi.didEnablementOccur();
					/*
					 * this ensures that if the top level window is an IE window and we thought 
					 * that infestation didn't take place we return true.
					 */
					if (topWinClassName.equalsIgnoreCase("IEFrame") && !netInfested)
					{
						netInfested = true;
					}
				}
				if (FtDebug.DEBUG)
				{
					debug.debug("Result of NET infestation request[" + win.getWindowClassname() + "] was " + netInfested);
				}
			} catch (UnsatisfiedLinkError e)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("Link error while infesting net for win : " + win + " : " + e);
				}
				noNetInfestorAvailable = true;
				netInfested = false;
			} catch (ApplicationFrameworkException e)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("App exception while infesting net/win for win : " + win + " : " + e);
				}
				if (TestContextClient.isRecorderRunning())
				{
					// An application framework error stops recording only when the recorder is
					// running; otherwise it is just logged.
					throw e;
				}		
			} catch (UnableToLoadCLRException e)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("Unable to load clr while infesting net/win for win : " + win + " : " + e);
				}
				// A CLR load failure always goes to the caller.
				throw e;
			}
			catch (Throwable t)
			{
				if (FtDebug.DEBUG)
				{
					debug.warning("Error while infesting net/win for win : " + win + " : " + t);
				}
			}
		}
		return netInfested;
	}
	
	
	/**
	 * Checks to see if the window is an applet 
	 * The topwindow will be the browser window and the parent will be the AWT Canvas or the AWT Frame
	 */
	private static boolean isAppletWindow(Window win) {
		// Throws NullPointerException if the window has no parent.
		String topWinClassName = win.getTopLevelWindow().getWindowClassname();
		String parentWinClassName = win.getParentWindow().getWindowClassname();
		
		if ((topWinClassName != null 
				&& (topWinClassName.equals("IEFrame") ||  topWinClassName.equals("MozillaWindowClass"))
				&& (parentWinClassName != null && (parentWinClassName.equals("SunAwtCanvas")
						|| parentWinClassName.equals("SunAwtFrame"))) ))
		{
			return true;
		}
		return false;
	}

	/**
	 * 
	 * Find the browser hwnd for a given applet
	 */
    private static Window getBrowserHwnd(Window appletWindow )
    {
    	// Returns the top-level window itself when it is IE or Mozilla, otherwise null.
    	Window topwindow = appletWindow.getTopLevelWindow();
		String topWinClassName = topwindow.getWindowClassname();

		if( topWinClassName.equals("MozillaWindowClass") || topWinClassName.equalsIgnoreCase("IEFrame") )
		{
     		int browserPid = topwindow.getPid();
     		if (FtDebug.DEBUG)
     		{
     			debug.verbose("BrowserPid "+browserPid);
     		}
     		return topwindow;
		}
		return null;
     }	
}
