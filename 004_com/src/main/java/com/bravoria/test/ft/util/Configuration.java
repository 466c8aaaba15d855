package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;

/**
 * Information about a configuration to be used in creating
 * virtual environments. The configuration contains information
 * about applications that can be started, JVMs that can be used
 * to load various Java files, Eclipse Workbench instances and browsers
 * information in the same configuration. It also holds defaults for the contained 
 * information.
 *
 */
public class Configuration
{
    /** configuration name */
    private String name = null;

    /** applications in this configuration */
    private ApplicationList applicationList;

    /** jvms in this configuration */
    private JVMList jvmList;

    /** browsers in this configuration */
    private BrowserList browserList;
    
    /** eclipse instances in this configuration */
    private EclipseShellList eclipseList;

    /** defaults for this configuration */
    private Defaults defaults;

    /**
     * Default constructor
     */
    public Configuration()
    {
        // The default name bypasses isValidName, which never sees it.
        name = "configuration";
        defaults = new Defaults();
    }


    /**
     * Constructor
     *
     * @param name configuration name
     */
    public Configuration(String name)
    {
        // isValidName throws on a null or empty name, so this check never just sets the name to
        // null.
        if (isValidName(name))
        {
            this.name = name;
        }

        defaults = new Defaults();
    }


    /**
     * Set the value of the configuration from another
     * configuration object.
     *
     * @param c configuration object to set values to
     */
    public void setValue(Configuration c)
    {
        // The name is left as is and the lists are shared, not copied; later changes through
        // either object show in both.
        applicationList = c.applicationList;
        jvmList = c.jvmList;
        browserList = c.browserList;
        eclipseList = c.eclipseList;
        defaults = c.defaults;
    }


    /**
     * Set the list of test application in the configuration.
     *
     * @param applicationList list of test application in the configuration.
     */
    public void setApplicationList(ApplicationList applicationList)
    {
        this.applicationList = applicationList;
    }

    /**
     * Set the list of jvms in the configuration.
     *
     * @param jvmList list of jvms in the configuration.
     */
    public void setJvmList(JVMList jvmList)
    {
        this.jvmList = jvmList;
    }

    /**
     * Set the list of browsers in the configuration.
     *
     * @param browserList list of browsers in the configuration.
     */
    public void setBrowserList(BrowserList browserList)
    {
        this.browserList = browserList;
    }


    /**
     * Set the list of known Eclipse shell
     * instances.
     *
     * @param eclipseList list of eclipse shell instances in the configuration.
     */
    public void setEclipseShellList(EclipseShellList eclipseList)
    {
        this.eclipseList = eclipseList;
    }


    /**
     * Set the defaults for the configuration.
     *
     * @param defaults defaults for the configuration
     */
    public void setDefaults(Defaults defaults)
    {
        this.defaults = defaults;
    }

   /**
    * Set the given jvm to be default jvm.
    *
    * @param jvm jvm to be set to default
    */
    public void setAsDefault(JVM jvm)
    {
    	// The JVM name serves as default for both running and compiling.
    	defaults.setDefaultJVM(jvm.getName());
    	defaults.setDefaultJavac(jvm.getName());
    }
    
   /**
    * Set the given browser to be default browser.
    *
    * @param browser browser to be set to default
    */
    public void setAsDefault(Browser browser)
    {
        defaults.setDefaultBrowser(browser.getName());
    }

    /**
     * Get the name of the configuration
     *
     * @return name of the configuration
     */
    public String getName()
    {
        return name;
    }


    /**
     * Get the list of test applications in the configuration.
     *
     * @return list of test applications in the configuration.
     */
    public ApplicationList getApplicationList()
    {
        return applicationList;
    }


    /**
     * Get the list of jvms in the configuration.
     *
     * @return list of jvms in the configuration.
     */
    public JVMList getJvmList()
    {
        return jvmList;
    }


    /**
     * Get the list of browsers in the configuration.
     *
     * @return list of browsers in the configuration.
     */
    public BrowserList getBrowserList()
    {
        return browserList;
    }
    
    /**
     * Return the known Eclipse instance list.
     *
     * @return The known Eclipse instance list
     */
    public EclipseShellList getEclipseShellList()
    {
    	return eclipseList;
    }

    /**
     * Get the defaults for the configuration.
     *
     * @return defaults for the configuration
     */
    public Defaults getDefaults()
    {
        return defaults;
    }


    /**
     * Return true if the given jvm name is in the configuration.
     *
     * @param jvmName jvm name to lookup
     * @return true if the given jvm name is in the configuration.
     */
    public boolean isJvmDefined(String jvmName)
    {
        // Returns false for a null list rather than throwing.
        JVMList jvmList = getJvmList();

        if (jvmList == null)
        {
            return false;
        }

        JVM jvm = jvmList.getJVM(jvmName);
        return jvm != null;
    }


    /**
     * Return true if the given browser name is in the configuration.
     *
     * @param browserName browser name to lookup
     * @return true if the given browser name is in the configuration.
     */
    public boolean isBrowserDefined(String browserName)
    {
    	BrowserList browserList = getBrowserList();

        if (browserList == null)
        {
            return false;
        }

        Browser browser = browserList.getBrowser(browserName);
        return browser != null;
    }
    
    /**
     * Return true if the given eclipse name is in the configuration. 
     *
     * @param eclipseName eclipse name to lookup
     * @return true if the given eclipse name is in the configuration.
     */
    public boolean isEclipseShellDefined(String eclipseName)
    {
    	EclipseShellList eclipseList = getEclipseShellList();
    	
    	if(eclipseList == null)
    	{
    		return false;
    	}
    	
    	return eclipseList.getEclipseShell(eclipseName) != null;
    }
    
    /**
     * Return true if the given application name is in the configuration.
     *
     * @param applicationName application name to lookup
     * @return true if the given application name is in the configuration.
     */
    public boolean isApplicationDefined(String applicationName)
    {
        ApplicationList applicationList = getApplicationList();

        if (applicationList == null)
        {
            return false;
        }

        return applicationList.getApplication(applicationName) != null;
    }


    /**
     * Test a configuration name for validity.
     * @param name the name of the Configuration
     * @return true if Configuration name is valid
     */
    private static boolean isValidName(String name)
    {
        // Throws rather than returning false, so callers never see false.
        if ((name == null) || (name.length() == 0))
        {
            String msg = Message.fmt("configuration.no_config_name");
            throw new InvalidConfigurationException(msg);
        }

        return true;
    }

    /**
     * Returns a String representation of the object for debugging.
     *
     * @return the String representation
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer("Configuration");

        if (name != null)
        {
            buf.append(" name=" + getName());
        }

        if (applicationList != null)
        {
            buf.append(" application list=" + applicationList);
        }

        if (jvmList != null)
        {
            buf.append(" jvm list=" + jvmList);
        }

        if (browserList != null)
        {
            buf.append(" browser list=" + browserList);
        }

        if (eclipseList != null)
        {
        	buf.append(" eclipse list=" + eclipseList);
        }

        if (defaults != null)
        {
            buf.append(" defaults=" + defaults);
        }

        return buf.toString();
    }
}
