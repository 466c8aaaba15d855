package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Class which implements IManageValueClass which is the VP manager of the ConfigFileSection
 * type. 
 */
public class ConfigFileSectionValue implements IManageValueClass
{
   /*
    *	Class name of the VP manager for this class
    */
	static private final String CLASSNAME = "com.bravoria.test.ft.util.ConfigFileSection";

   /*
    *	Canonical name of the VP manager for this class
    */
	static private final String CANONICALNAME = ".ConfigFileSection";

    
   /*
    *   Name of the section name element
    */
	static private final String NAME = "Name";
   
   /*
    *   Name of the section element value element
    */
	static private final String VALUE = "Val";

   /**
    *    Default constructor for the class.
    */
	public ConfigFileSectionValue()
	{
	}

   /**
    *   	Writes the object to the IPersistOut interface.
    *   @parm theObject 	The object to be persisted.
    *   @parm persist 	The persisted storage to write to.
    *   @parm auxData 	Auxiliary data services.
    */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
        // A non-ConfigFileSection argument throws ClassCastException; null writes nothing.
        ConfigFileSection configFileSection = (ConfigFileSection)theObject;
            
        if (configFileSection != null)
        {
            // if you change the order of any writes, change it in persistIn();

            persist.write(NAME, configFileSection.getName());
            // Name is written first and value second; positional persistIn reads them back at
            // indexes 0 and 1.
            persist.write(VALUE, configFileSection.getValue());
        }
	}

   /**
    *    Reads the object from the IPersistIn interface (positional data).
    *    The order of getting the data from the IPersistIn interface must be the
    *    same as the order written to the IPersistOut interface in persistOut().
    *
    *    @parm persist   The accessor to another extension type.
    *    @parm auxData   provide services to the base manager(service numbers)
    *                    and defines service numbers for your manager.
    */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        // The positions must match the write order in persistOut: name at 0, value at 1.
        String name = (String)persist.read(0);
		Object value = persist.read(1);

        return new ConfigFileSection(name, value);
    }

   /**
    *    Reads the object from the IPersistIn interface (named data).
    *
    *    @parm persist   The accessor to another extension type.
    *    @parm auxData   provide services to the base manager(service numbers)
    *                    and defines service numbers for your manager.
    */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        // Named reads do not depend on the write order, only on the NAME and VALUE element names.
        String name = (String)persist.read(NAME);
		Object value = persist.read(VALUE);

        return new ConfigFileSection(name, value);
    }

   /**
    *    Compares two objects; sections are always treated as equal.
    *    @parm left       The first extension object to compare.
    *    @parm right      The second extension object compare.
    *    @parm nested     The comparison interface
    *    @returns 0
    */
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        // Any two sections compare equal, so this manager never reports a difference.
        return 0;
    }

   /**
    *    Returns the canonical name of the object
    *    @returns the canonical name 
    */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

   /**
    *    Value creation is not supported.
    *    @parm   sourceToCopy    An object to use for initializing other values.
    *    @returns null
    */
    public Object createValue(Object sourceToCopy)
    {
        // Returns null for any source, so sections cannot be built through value creation.
        return null;
    }

   /**
    *    Gets the class name of the manager class.
    *    @returns a string for the classname
    */
    public String getClassName()
    {
        return CLASSNAME;
    }
}
