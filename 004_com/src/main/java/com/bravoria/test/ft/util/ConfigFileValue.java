package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

/**
 * Class which implements IManageValueClass which is the VP manager of the ConfigFile
 * type. 
 */
public class ConfigFileValue implements IManageValueClass
{
   /*
    *	Class name of the VP manager for this class
    */
	static private final String CLASSNAME = "com.bravoria.test.ft.util.ConfigFile";

   /*
    *	Canonical name of the VP manager for this class
    */
	static private final String CANONICALNAME = ".ConfigFile";

    
   /*
    *   Name of the section element
    */
	static private final String SECTION = "Section";

   /**
    *    Default constructor for the class.
    */
	public ConfigFileValue()
	{
	}

   /**
    *   	Write the object to persisted storage.
    *   @parm theObject 	The object to be persisted.
    *   @parm persist 	The persisted storage to write to.
    *   @parm auxData 	Auxiliary data services.
    */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
        ConfigFile configFile = (ConfigFile)theObject;
            
        if (configFile != null)
        {
            // Each section is written as its own Section element, holding a ConfigFileSection that
            // pairs name and value.
            for (Enumeration iter = configFile.getSections(); iter.hasMoreElements(); )
            {
                persist.write(SECTION, iter.nextElement());
            }
        }
	}

   /**
    *   Read the object from persisted storage.
    *   The order of getting the data from the IPersistIn interface must be the
    *   same as the order written to the IPersistOut interface in persistOut().
    *
    *    @parm persist   The accessor to another extension type.
    *    @parm auxData   provide services to the base manager(service numbers)
    *                    and defines service numbers for your manager.
    */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {

        ConfigFile configFile = new ConfigFile();
        
        for (int i=0, count=persist.getItemCount(); i<count; i++)
        {
			// Each item must be a ConfigFileSection; anything else throws ClassCastException.
			ConfigFileSection section = (ConfigFileSection)persist.read(i);
            // A repeated section name overwrites the earlier one, so the last one read wins.
            configFile.addSection(section.getName(), section.getValue());
        }

        return configFile;
    }

   /**
    *   Read the object from persisted storage (named data).
    *   Every element must be a section element.
    *
    *    @parm persist   The accessor to another extension type.
    *    @parm auxData   provide services to the base manager(service numbers)
    *                    and defines service numbers for your manager.
    */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        ConfigFile configFile = new ConfigFile();
        
		for (int i=0, count=persist.getItemCount(); i<count; i++)
		{
			String element = persist.getName(i);
            
			// Any element not named Section stops the whole read with ConfigReadException instead
			// of being skipped.
			if (!element.equals(SECTION))
			{
                String msg = Message.fmt("configfilevalue.element_error", SECTION, element);
                throw new ConfigReadException(msg);
            }
            
			ConfigFileSection section = (ConfigFileSection)persist.read(i);
            configFile.addSection(section.getName(), section.getValue());
        }

        return configFile;
    }

   /**
    *    Compares two objects; config files are always treated as equal.
    *    @returns 0
    */
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        // Any two config files compare equal.
        return 0;
    }

   /**
    *    Gets the class name of the manager class.
    *    @returns a string for the classname
    */
    public String getClassName()
    {
        return CLASSNAME;
    }

   /**
    *Returns the canonical name for this value mgr.
    */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

   /** 
    *Value creation is not supported; returns null.
    */
    public Object createValue( Object sourceToCopy )
    {
        return null;
    }
}
