package com.bravoria.test.ft.application;

/**
 * Tool Manager
 */
public class ToolManager
{
   public final static int DIAG_BROWSER = 1;

   /**
    * Set by the first getInstance call; the constructor is private, so every caller gets this same
    * object.
    */
   private static ToolManager instance = null;
   
   private final static String ARG_JVM_SERVICES_PORT   = "uitest.services.port";
   private final static int DEFAULT_SERVICES_PORT      = 9100;

   private final static String URL_SERVICES_HOST       = "http://localhost:";
   private final static String TOOLS_SERVICES           = "/ft/config";
   private final static String TOOLS_DIAGNOSTIC_BROWSER= "/ft/config/diagnostic/PluginInfo.htm";
   private final static String TOOLS_CHROME_DISABLEMENT= "/ft/config/diagnostic/ChromeAddOnDisablement.html";
   private final static String TOOLS_CHROME_ENABLEMENT = "/ft/config/diagnostic/ChromeEnableLocalExtension.html";
   private final static String TOOLS_EDGE_DISABLEMENT = "/ft/config/diagnostic/EdgeAddOnDisablement.html";
   private final static String TOOLS_EDGE_ENABLEMENT = "/ft/config/diagnostic/EdgeEnableLocalExtension.html";

   private String edgeDisablementUrl    = null;
   private String edgeEnablementUrl	    = null;
   /**
    * Assigned once in the constructor through recordEnvironment; every URL getter reads it.
    */
   private int portServices             = DEFAULT_SERVICES_PORT;
   /**
    * Each URL field stays null until its getter first runs, and then holds the built string for
    * all later calls.
    */
   private String browserDiagnosticUrl  = null;
   private String chromeDisablementUrl	= null;
   private String chromeEnablementUrl	= null;
   


   /**
    * Get the singleton instance of the ToolManager.
    */
   public static ToolManager getInstance()
   {
      if (instance == null)
      {
         instance = new ToolManager();
      }
      return instance;
   }

   /**
    * This method records environment information
    */
   private ToolManager()
   {
      // Runs before any getter can be called, so the port is settled before any URL is cached.
      recordEnvironment();
   }

   
   /**
    * Record certain of the System environment settings
    */
   private void recordEnvironment()
   {
      try
      {
         String portStr = System.getProperty(ARG_JVM_SERVICES_PORT); // port (optional)
         // Example: "9200" gives 9200, an absent property gives 9100, "-5" gives 9100 through the
         // check below, and "abc" throws NumberFormatException, which also gives 9100. Zero is
         // kept because only negative values are replaced.
         portServices = (portStr == null) ? DEFAULT_SERVICES_PORT : 
               Integer.parseInt(portStr);
         if ( portServices < 0) 
            portServices = DEFAULT_SERVICES_PORT;
      }
      catch (NumberFormatException e)
      {
         portServices = DEFAULT_SERVICES_PORT;
      }      
   }
      
   /**
    * Return the default services port
    */
   public static int getDefaultServicesPort()
   {
      // Returns the constant even when the system property set a different port.
      return DEFAULT_SERVICES_PORT;
   }
   
   
   
   /**
    * Return the services port
    */
   public int getServicesPort()
   {
      return portServices;
   }

   /**
    * Return the browser diagnostics URL.
    */
   public String getBrowserDiagnosticsUrl()
   {
      if (browserDiagnosticUrl == null)
      {
         StringBuilder sb = new StringBuilder();
         sb.append(URL_SERVICES_HOST);
         sb.append(getServicesPort());
         sb.append(TOOLS_DIAGNOSTIC_BROWSER);
         browserDiagnosticUrl = sb.toString();
      }
      return browserDiagnosticUrl;
   }
   
   /**
    * Return the Chrome add-on disablement URL.
    */
   public String getChromeDisablementUrl()
   {
      if (chromeDisablementUrl == null)
      {
         StringBuilder sb = new StringBuilder();
         sb.append(URL_SERVICES_HOST);
         sb.append(getServicesPort());
         sb.append(TOOLS_CHROME_DISABLEMENT);
         chromeDisablementUrl = sb.toString();
      }
      return chromeDisablementUrl;
   }
   
   /**
    * Return the Chrome add-on enablement URL.
    */
   public String getChromeEnablementUrl()
   {
      if (chromeEnablementUrl == null)
      {
    	  // Builds the same host, port and path form as the StringBuilder getters.
    	  chromeEnablementUrl = URL_SERVICES_HOST + getServicesPort() + TOOLS_CHROME_ENABLEMENT;
      }
      return chromeEnablementUrl;
   }
   
   /**
    * Return the Edge add-on disablement URL.
    */
   public String getEdgeDisablementUrl()
   {
      if (edgeDisablementUrl == null)
      {
         StringBuilder sb = new StringBuilder();
         sb.append(URL_SERVICES_HOST);
         sb.append(getServicesPort());
         sb.append(TOOLS_EDGE_DISABLEMENT);
         edgeDisablementUrl = sb.toString();
      }
      return edgeDisablementUrl;
   }
   
   /**
    * Return the Edge add-on enablement URL.
    */
   public String getEdgeEnablementUrl()
   {
      if (edgeEnablementUrl == null)
      {
    	  edgeEnablementUrl = URL_SERVICES_HOST + getServicesPort() + TOOLS_EDGE_ENABLEMENT;
      }
      return edgeEnablementUrl;
   }

}
