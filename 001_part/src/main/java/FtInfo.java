import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.bootstrap.BootstrapReflection;

import java.applet.Applet;
import java.util.Enumeration;

/**
* Class to retrieve product information that must be gathered from
* a custom applet.
*/
public class FtInfo extends Applet	
{
	// Global
	private static Object htmlDomain = null;

//-----------------------------------------------------------------------------
	public void init()
	{
	}
	
//-----------------------------------------------------------------------------
	/**
	* Looks up the HTML test domain implementation of the running test context,
	* or else the tcRef matching the parent process.
	*/
	private Object getHtmlTestDomain()
	{
		// The result is cached in the static htmlDomain only when an HTML domain implementation is
		// found; a tcRef or null is returned without being cached, so later calls look it up
		// again.
		Class cTestContext = null;
		Object tcRef = null;
		Object domainImpl = null;
		Bootstrap bootstrap = null;
		Enumeration enumDomainImpls;
		Integer processID;
		Object context = null;

		try
		{
			bootstrap = Bootstrap.getBootstrap();
 			if ( bootstrap == null )
				return null;
 			cTestContext = bootstrap.loadClass("com.bravoria.test.ft.sys.TestContext");
 			if ( cTestContext == null )
 				return null;

 			// When no test context is running, the code skips the domain scan and falls straight
 			// to the tcRef lookup by parent process id.
 			context = BootstrapReflection.invokeStaticMethod("getRunningTestContext", cTestContext);
			if ( context != null )
			{
				enumDomainImpls = (Enumeration) BootstrapReflection.invokeMethod("getDomainImplementations", context);
				while(enumDomainImpls.hasMoreElements())
				{
					domainImpl = enumDomainImpls.nextElement();
					if ( BootstrapReflection.isInstanceOf(domainImpl, "com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation") )
					{
						htmlDomain = domainImpl;
						return htmlDomain;
					}
				}
				// Reached when the running context has no HTML domain implementation; the lookup
				// then falls back to the tcRef matching the parent process, the same as with no
				// running context.
				processID = (Integer)BootstrapReflection.invokeStaticMethod("getParentProcessIdAsInteger", cTestContext);
				tcRef = BootstrapReflection.invokeStaticMethod("getTcRefMatchingPid", cTestContext, new Object[] {processID, Boolean.TRUE}, new Class[] { Integer.class, Boolean.TYPE });
				return tcRef;
			}
			processID = (Integer)BootstrapReflection.invokeStaticMethod("getParentProcessIdAsInteger", cTestContext);
			tcRef = BootstrapReflection.invokeStaticMethod("getTcRefMatchingPid", cTestContext, new Object[] {processID, Boolean.TRUE}, new Class[] { Integer.class, Boolean.TYPE });
			return tcRef;
		}
		catch (Exception e)      // If something bad happens, report no domain to the caller
		{
			return null;
		}
		catch (Error error)
		{
			// Errors are caught as well as exceptions, so a missing or incompatible bootstrap
			// class reports no domain instead of failing the applet call.
			return null;
		}
	}

//-----------------------------------------------------------------------------
	/**
	* Test if bootstrap is loaded.
	*/
	public boolean bootstrapLoaded()
	{
		Class cRClass = null;
		
		try
		{
			// Any exception from loading the class, including ClassNotFoundException, means the
			// bootstrap is not on the applet's class path.
			cRClass = Class.forName("com.bravoria.test.ft.bootstrap.BootstrapReflection");
			if (cRClass == null)
				return false;

			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
//-----------------------------------------------------------------------------
	/**
	* Test if Java test domain is loaded into FT bootstrap.
	*/
	public boolean javaTestDomainLoaded()      
	{
		Object javaDomain = null;
		
		try
		{
			javaDomain = Bootstrap.getBootstrapDomain();
			if ( javaDomain == null )
				return false;
			return true;						 
		}
		catch (Exception e)
		{
			return false;
		}
		// Errors are not caught here; they are thrown back to the caller.
	}

//-----------------------------------------------------------------------------
	/**
	* Find out whether HTML Test domain is available to this browser.
	*/	
	public boolean htmlDomainLoaded()
	{
		// The lookup is repeated on every call until a non-null result is cached.
		if ( htmlDomain == null )
			htmlDomain = getHtmlTestDomain();
		if ( htmlDomain != null )
			return true;
		else
			return false;
	}

//-----------------------------------------------------------------------------
	/**
	* Get name of HTML test implementation object.
	* @param tcRef String value of "tcRef" of the browser where this applet runs.
	*/
	public String getHtmlDomainImplementationName(String tcRef)
	{
		Class cTestContext = null;
		Object supported = null;
		Object implementationName = null;
		Object domain = null;
		Class[] argTypes;
		Object[] args;

		if( htmlDomain == null )
			htmlDomain = getHtmlTestDomain();
		if ( htmlDomain != null )
		{
			try
			{
				// Only the exact class name counts here, not subclasses; any other object, such as
				// a tcRef from the fallback, goes through TestContext instead.
				if ( htmlDomain.getClass().getName().equals("com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation") )
				{
					implementationName = BootstrapReflection.invokeMethod("getImplementationName", htmlDomain);
					// A null or empty name is reported as "Unknown", so callers never receive an
					// empty string from this branch.
					if( implementationName == null || ((String)implementationName).length() <= 0 )
						implementationName = "Unknown";
				}
				else
				{
					domain = htmlDomain;
					args = new Object[] { domain, "Html" };
					argTypes = new Class[] { domain.getClass(), String.class } ;

					cTestContext = Bootstrap.getBootstrap().loadClass("com.bravoria.test.ft.sys.TestContext");
			 		if ( cTestContext == null )
			 			return "Unknown";
					// The result is cast to Boolean without a null check; a null result throws,
					// and the catch turns that into "Unknown".
					supported = BootstrapReflection.invokeStaticMethod("isDomainSupported", cTestContext, args, argTypes);
					if ( ((Boolean)supported).booleanValue() )
					{
						// Query with the browser's tcRef in place of the domain name
						args[1] = tcRef;

						implementationName = BootstrapReflection.invokeStaticMethod("getHtmlImplNameForTcRef", cTestContext,
					    		args, argTypes );
					}
					else
						implementationName = "Unknown";
				}
				return (String) implementationName;
			}
			catch (Exception e)
			{
				return "Unknown";
			}
			catch (Error error)
			{
				return "Unknown";
			}
		}
		else
			return "Unknown";
	}
}
