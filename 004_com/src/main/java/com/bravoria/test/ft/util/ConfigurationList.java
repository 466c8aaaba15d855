package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 * Class which represents a list of Configurations (e.g. environments).
 * Note that only Configurations with unique names can be added.
 *
 */
public class ConfigurationList
{
    /** vector of configuration objects */
    private Vector<Configuration> configurations = null;


    /** Default constructor */
    public ConfigurationList() { }


    /**
     * Size of the list of configurations
     *
     * @return number of configurations in the list
     */
    public int size()
    {
        // A list that was never added to reports 0 rather than failing.
        return configurations == null ? 0 : configurations.size();
    }


    /**
     * Get the configuration object at the specified index.
     *
     * @param n index to return
     * @return Configuration at the index
     */
    public Configuration elementAt(int n)
    {
        if (configurations == null)
        {
            return null;
        }

        // An index out of range gives null rather than an exception.
        if (n < 0 || n >= configurations.size())
        {
            return null;
        }

        return configurations.elementAt(n);
    }


    /**
     * Add list of configurations to the contained list.  If the name
     * of the configuration already exists, the existing config values
     * are set from the new config.
     *
     * @param newConfigurations list of configurations to add
     */
    public void addConfigurations(ConfigurationList newConfigurations)
    {
        // Every entry goes through addConfiguration, so a duplicate name merges into the existing
        // entry.
        for (int i = 0, length = newConfigurations.size(); i < length; i++)
        {
            Configuration configuration = newConfigurations.elementAt(i);
            this.addConfiguration(configuration);
        }
    }


    /**
     * Add a configuration into the contained list of configurations.
     * If the name of the configuration already exists, the config values
     * are set to the current config.
     *
     * @param configuration the Configuration to add
     */
    public void addConfiguration(Configuration configuration)
    {
        if (configurations == null)
        {
            // The first configuration is added without a name check, as the list is empty.
            configurations = new Vector<Configuration>();
            configurations.addElement(configuration);
            return;
        }

        String name = configuration.getName();

        if (!exists(name))
        {
            configurations.addElement(configuration);
        }
        else
        {
            Configuration existingConfiguration = getConfiguration(name);
            // Merging keeps the existing object and its position and copies the lists and defaults
            // from the new one.
            existingConfiguration.setValue(configuration);
        }
    }


    /**
     * Find a configuration in the list of configurations
     *
     * @param name name of the configuration to search for
     * @return The Configuration object with the given name
     */
    public Configuration getConfiguration(String name)
    {
        if (configurations == null)
        {
            return null;
        }

        for (int i = 0, length = configurations.size(); i < length; i++)
        {
            Configuration configuration = configurations.elementAt(i);

            // Matching is case-sensitive and gives the first match; a null name throws
            // NullPointerException.
            if (name.equals(configuration.getName()))
            {
                return configuration;
            }
        }

        return null;
    }


    /**
     * Return whether a configuration with the given name exists.
     *
     * @param name name of the configuration to search for
     * @return true if the configuration name exists
     */
    private boolean exists(String name)
    {
        if (configurations == null)
        {
            return false;
        }

        for (int i = 0, length = configurations.size(); i < length; i++)
        {
            Configuration configuration = configurations.elementAt(i);

            // Same case-sensitive match as getConfiguration, but only reports whether one exists.
            if (name.equals(configuration.getName()))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns a String representation of the object for debugging.
     *
     * @return the String representation
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer("ConfigurationList\r\n");

        if (configurations == null)
        {
            buf.append("<null>\r\n");
            return buf.toString();
        }

        for (int i = 0; i < configurations.size(); i++)
        {
            Configuration configuration = configurations.elementAt(i);
            buf.append(configuration.toString());
            buf.append("\r\n");
        }

        return buf.toString();
    }
}
