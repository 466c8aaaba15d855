/*
 * Applet that reads the running JVM's version and vendor from system properties, reporting
 * "Unknown" when a value comes back empty.
 */
import java.applet.Applet;

/**
* Class to determine Java information.
*/
public class JavaInfo extends Applet
{
//-----------------------------------------------------------------------------
	public void init()
	{
	}

//-----------------------------------------------------------------------------
   public String getJVMVersion()
   {
   	String version = "";

   	// If the property read throws, such as a SecurityException in a restricted applet, version
   	// stays empty and is then reported as "Unknown".
   	try
   	{
   		version = System.getProperty("java.version");
   	}
   	catch (Exception e)
   	{
   	}

   	if ( version.equals("") )
   		version = "Unknown";

   	return version;
   }

//-----------------------------------------------------------------------------
   public String getJVMVendor()
   {
    	String vendor = "";

   	// A failed read here likewise leaves vendor empty, which becomes "Unknown".
   	try
   	{
   		vendor = System.getProperty("java.vendor");
   	}
   	catch (Exception e)
   	{
   	}

   	if ( vendor.equals("") )
   		vendor = "Unknown";

   	return vendor;
  }
}
