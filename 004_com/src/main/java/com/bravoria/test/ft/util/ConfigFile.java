package com.bravoria.test.ft.util;

import com.ibm.rational.test.ft.value.DomainManager2;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager2;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.PropertyConverterManager2;
import com.bravoria.test.ft.sys.ProxyManager2;
import com.bravoria.test.ft.sys.TestObjectManager2;
import com.bravoria.test.ft.sys.ValueConverterManager2;
import com.bravoria.test.ft.sys.ValueManagerManager2;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.RoleMap;

import java.io.File;
import java.util.Enumeration;

/**
 * Class which defines the attributes which are part of the test
 * application configuration file.  Each listed attribute (e.g. options)
 * specifies the tag name used when parsing through the configuration
 * file sections.
 */
public class ConfigFile
{
   /*
   *   Names of the supported sections in the configuration file
   */
   public static String OPTIONS = "options";
   /**
    * These names are the keys under which sections are stored in the sections table and read back
    * by the getters.
    */
   public static String RECOGNITION_ATTRIBUTES = "RecognitionProperties";
   public static String PROXIES = "proxies";
   public static String PROPERTY_CONVERTERS = "propertyConverters";
   public static String VALUE_MANAGERS = "valueManagers";
   public static String VALUE_CONVERTERS = "valueConverters";
   public static String ROLE_MAP = "roleMap";
   public static String CONFIGURATIONS = "configurations";
   public static String TEST_OBJECTS = "testObjects";
   public static String IMAGE_VP_LIB ="imageVPLibrary";
   public static String DOMAINS ="domains";
   /**
    * Shared across all instances, not tied to any loaded file.
    */
   private static boolean useCustomImaging =false;
    	
	/*
	*   Members which identify the attributes
	*/
    private HashtableEx sections = null;

    /*
    *	Debugging
    */
    private static FtDebug debug = new FtDebug("ConfigFile");

    /* timestamp*/
	private long lastModified;

   /**
    * Default constructor for the class.
    */
    public ConfigFile()
    {
       lastModified=0;
    }


   /**
    * Common constructor. Constructs a new <code>ConfigFile</code> instance.
    *
    * @param sections a hashtable containing the new sections
    */
    public ConfigFile(HashtableEx sections)
    {
        this.sections = sections;
        lastModified=0;
    }

    /**
    * Add a new section.  This overwrites existing sections with the same name.
    *
    * @param name a new section name
    * @param hash an object for this section
    **/
   public void addSection(String name, Object hash)
   {
   	  // Created lazily so the no-argument constructor leaves no table until it is needed.
   	  if (sections == null)
   	  {
   	  	sections = new HashtableEx();
   	  }
   	  sections.put(name, hash);
   }

   /**
    * Get options.
    *
    * @return options
    */
    public OptionDefinitionsJava getOptions()
    {
    	try
    	{
    		// A section stored under this key with another type fails the cast and is reported as
    		// ConfigFileException.
    		return sections == null ? null : (OptionDefinitionsJava)sections.get(OPTIONS);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getoptions_error");
    		throw new ConfigFileException(msg);
    	}
   }

   /**
    * Get proxies.
    *
    * @return proxies
    */
    public ProxyManager2 getProxies()
    {
    	try
    	{
		return sections == null ? null : (ProxyManager2)sections.get(PROXIES);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getproxies_error");
    		throw new ConfigFileException(msg);
    	}
   }

   /**
    * Get property converters.
    *
    * @return property converters
    */
    public PropertyConverterManager2 getPropertyConverters()
    {
    	try
    	{
    		return sections == null ? null : (PropertyConverterManager2)sections.get(PROPERTY_CONVERTERS);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getpropertyconverters_error");
    		throw new ConfigFileException(msg);
    	}
   }

   /**
    * Get value managers.
    *
    * @return value managers
    */
    public ValueManagerManager2 getValueManagers()
    {
    	try
    	{
    		return sections == null ? null : (ValueManagerManager2)sections.get(VALUE_MANAGERS);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getvaluemanagers_error");
    		throw new ConfigFileException(msg);
    	}
    }

   /**
    * Get value converters.
    *
    * @return value converters
    */
    public ValueConverterManager2 getValueConverters()
    {
    	try
    	{
    		return sections == null ? null : (ValueConverterManager2)sections.get(VALUE_CONVERTERS);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getvalueconverters_error");
    		throw new ConfigFileException(msg);
    	}
    }

   /**
    * Gets the saved role map from the config file. If the role map is not saved
    * in the config file, it will return null.
    *
    * @return role map
    */
    public RoleMap getRoles()
    {
    	try
    	{
    		return sections == null ? null : (RoleMap)sections.get(ROLE_MAP);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getroles_error");
    		throw new ConfigFileException(msg);
    	}
    }

   /**
    * Returns the saved configurations from the config file. If the configurations
    * are not saved in the config file, it will return null.
    *
    * @return configurations
    */
    public ConfigurationList getConfigurations()
    {
    	try
    	{
    		return sections == null ? null : (ConfigurationList)sections.get(CONFIGURATIONS);
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getconfigurations_error");
    		throw new ConfigFileException(msg);
    	}
    }

   /**
    * This method returns test object information from the
    * config file, or null if it is missing or can't be read.
    *
    * @return test objects
    */
    public TestObjectManager2 getTestObjects()
    {
   	try
    	{
    		// Unlike the other getters, a bad section here gives null instead of an exception, so
    		// toString can still finish.
    		return sections == null ? null : (TestObjectManager2)sections.get(TEST_OBJECTS);
    	}
    	catch (Exception e)
    	{
    		return null;
    	}
    }
    
	public static boolean shouldUseCustomImaging() {
		return useCustomImaging;
	}
	public static void setUseCustomImaging(boolean use) {
		ConfigFile.useCustomImaging = use;
	}
	


  /**
   * Store the configurations into the given file.
   *
   * @param configList the list of configurations
   * @param configFilePath the file name of the configuration file
   */
    public void putConfigurations(ConfigurationList configList, String configFilePath)
    {
        // Replaces any existing configurations section and then writes the whole file.
        addSection (CONFIGURATIONS, configList);
        store(configFilePath);
    }

  /**
   * Get a particular section
   *
   * @param section name of the section
   */
    public Object getSection(String section)
    {
        return (sections == null) ? null : sections.get(section);
    }
   /**
    * Return an enumeration over the sections
    */
    public Enumeration getSections()
    {
        // Throws NullPointerException if no section was ever added, because the enumerator reads
        // sections.keys() directly.
        return new ConfigFileEnumerator(this);
    }
    
	public long getLastModified()
	{
		return lastModified;
	}

    /**
    * Load the configuration file in memory.
    *
    * @param sourceFile file name of the configuration file
    * @exception ConfigReadException the file can't be loaded
    */
    public void load(String sourceFile) throws ConfigReadException
    {
        // The file is read into a separate instance, and only its section table is taken over.
        ConfigFile config = null;
        
        try
        {
        	config = (ConfigFile)new com.bravoria.test.ft.sys.XmlPersist().persistIn(sourceFile, null);
        	File f=new File(sourceFile);
        	if(f.exists())
        	{
        		// The timestamp updates only on success, so a failed load leaves the old value.
        		lastModified=f.lastModified();
        	}
        }
        catch (Exception e)
        {
            String msg = Message.fmt("configfile.load_error", e.getMessage());
        	throw new ConfigReadException(msg);
        }
        finally
        {
        	// Runs even when loading fails, so after a failure this instance holds an empty table
        	// instead of its earlier sections.
        	sections = config == null ? new HashtableEx() : config.sections;
        }
    }



   /**
    * Store the configuration in memory to the file.
    * Failures from persistence throw a ConfigReadException.
    *
    * @param configFilePath file name of the configuration file
    */
    public void store(String configFilePath)
    {
        try
        {
        	// Persists this instance; ConfigFileValue writes each section, drawn from getSections.
        	new com.bravoria.test.ft.sys.XmlPersist().persistOut(this, configFilePath, null,true );
        	File f=new File(configFilePath);
        	if(f.exists())
        	{
        		lastModified=f.lastModified();
        	}
        }
        catch (Exception exception)
        {
            String msg = Message.fmt("configfile.store_error", configFilePath, exception.getMessage());
        	// A write failure is reported with the read-failure exception type, not
        	// ConfigFileException.
        	throw new ConfigReadException(msg);
        }
    }

    
    /**
     * Returns a String representation of the object for debugging.
     *
     * @return the String representation
     */

        public String toString()
        {
            StringBuffer buf = new StringBuffer("configFile\r\n");

            // Each getter may throw ConfigFileException on a wrongly typed section, and that
            // escapes from toString.
            OptionDefinitionsJava options = getOptions();
            buf.append(options != null ? options.toString() : "<no options specified>");
            buf.append("\r\n");

            ProxyManager2 proxies = getProxies();
            buf.append(proxies != null ? proxies.toString() : "<no proxies specified)>");
            buf.append("\r\n");

            PropertyConverterManager2 propertyConverters = getPropertyConverters();
            buf.append(propertyConverters != null ? propertyConverters.toString() : "<no propertyConverters specified>");
            buf.append("\r\n");

            ValueManagerManager2 valueManagers = getValueManagers();
            buf.append(valueManagers != null ? valueManagers.toString() : "<no valueManagers specified>");
            buf.append("\r\n");

            ValueConverterManager2 valueConverters = getValueConverters();
            buf.append(valueConverters != null ? valueConverters.toString() : "<no valueConverters specified>");
            buf.append("\r\n");

            RoleMap roleMap = getRoles();
            buf.append(roleMap != null ? roleMap.toString() : "<no role mapping specified>");
            buf.append("\r\n");

            ConfigurationList configList = getConfigurations();
            buf.append(configList != null ? configList.toString() : "<no configurations specified>");
            buf.append("\r\n");

            TestObjectManager2 testObjects = getTestObjects();
            buf.append(testObjects != null ? testObjects.toString() : "<no test objects specified>");
            buf.append("\r\n");

            return buf.toString();
        }


   /*
    *	this class enumerates over the sections
    */
    class ConfigFileEnumerator implements Enumeration
    {
        /**
         * This shares the live table of the outer ConfigFile, so any change to it during
         * enumeration is seen through the keys.
         */
        HashtableEx sections = null;
        Enumeration configFileKeys = null;

        ConfigFileEnumerator(ConfigFile configFile)
        {
            sections = configFile.sections;
            configFileKeys = sections.keys();
        }

        public boolean hasMoreElements()
        {
            return configFileKeys.hasMoreElements();
        }

        public Object nextElement()
        {
            // Assumes every section key is a String; any other key fails this cast.
            String key = (String)configFileKeys.nextElement();
            Object value = sections.get(key);

            return new ConfigFileSection(key, value);
        }
    }


   /**
    * Get recognition attributes.
    *
    * @return recognition attributes
    */
    public RecognitionAttributesManager2 getRecognitionAttributes()
    {
    	try
    	{
    		return sections == null ? null : (RecognitionAttributesManager2)sections.get(RECOGNITION_ATTRIBUTES);
    	}
    	catch (Exception e)
    	{
    	    // Reuses the options error message key.
    	    String msg = Message.fmt("configfile.getoptions_error");
    		throw new ConfigFileException(msg);
    	}
    }
    public DomainManager2 getDomainManager()
    {
    	try
    	{
    		if(sections==null)
    			return null;
    		Object manager=sections.get(DOMAINS);
    		
    		// A wrongly typed domains section gives null here rather than an exception, unlike the
    		// other getters.
    		if( manager!=null &&manager instanceof DomainManager2)
    		{
	    		return (DomainManager2)manager;
	    	}
    		else
    			return null;
    	}
    	catch (Exception e)
    	{
    	    String msg = Message.fmt("configfile.getoptions_error");
    	
    	    System.err.println("Error in getdomains");
    	    e.printStackTrace();
    	    
    		throw new ConfigFileException(msg);
    	}
    }
}
