package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Properties with weights
 */
public class WeightedPropertySet 
{

    private static final FtDebug debug = new FtDebug("script");
	private Hashtable<String,WeightedProperty> properties = null;	
	/**
	 * The minimum weight for a weighted property
	 */
    public static final int MIN_WEIGHT = 0;
    /**
     *  The maximum weight for a weighted property
     */
    public static final int MAX_WEIGHT = 100;
    /**
     * Constructs a new WeightedPropertySet
     */
	public WeightedPropertySet()
	{
		// The key is the property name, so adding the same name again replaces the earlier entry
		// and its weight.
		properties = new Hashtable<String,WeightedProperty>(64);
	}
	/**
	 * Constructs a new WeightedPropertySet
	 * @param h The keys are the property names. The values are used as the values of the properties
	 * @param weight The weight of the value (0,100)
	 */
	public WeightedPropertySet(Hashtable<String,WeightedProperty> h,int weight)
	{
		this();
	    // The values of h are stored as the property values, and every one gets the same weight; a
	    // weight outside 0 to 100 throws on the first entry.
	    Enumeration<String> k = h.keys();
        while (k.hasMoreElements()) {
        	String property = k.nextElement();
            Object value    = h.get(property);
            add(property,value,weight);
        }
	}
	/**
	 * Checks if a WeightedPropertySet contains a given property
	 * @param property The property to look for
	 * @return Returns true if found.  False if not found.
	 */
	public boolean contains(String property)
	{
	    return properties.containsKey(property);
	}
	/**
	 * Adds a property value to the WeightedPropertySet.
	 * @param property The property to be added
	 * @param value The value for this property
	 * @param weight The weight of this value
	 */
    public void add(String property, Object value, int weight) {
        add(new WeightedProperty(property,value,weight));
    }
    /**
     * Adds a property value to the WeightedPropertySet.
     * @param property The property to be added
     * @param value the value for this property
     */
	public void add(String property, Object value)
	{
		add(new WeightedProperty(property,value,MAX_WEIGHT));
	}
	/**
	 * Adds a property to the WeightedPropertySet.
	 * @param property The property to be added
	 */
	public void add(WeightedProperty property){
	    // A null property is ignored; a property with a null name or null value makes
	    // Hashtable.put throw.
	    if(property !=null){
	        properties.put(property.getProperty(), property);
	    }
	}
	/**
	 * Removes a property from the WeightedPropertySet
	 * @param property The property to be removed
	 */
	public void remove(String property)
	{
	    properties.remove(property);
	}
	/**
	 * Removes all properties from the set
	 */
    public void removeAll() {
    	properties.clear();
    }
	
	/** 
	 * The properties in the set
	 * @return Returns an Enumeration of the properties(These are objects of type WeightedProperty with property/value/weight)
	 * @see com.bravoria.test.ft.script.WeightedProperty 
	 */
	public Enumeration<WeightedProperty> getProperties(){
	     // The order of the enumeration follows the Hashtable, not the order in which properties
	     // were added.
	     return properties.elements();
	}
	/**
	 * Returns the WeightedProperty for a given property
	 * @param property The name of the property
	 * @return Returns the WeightedProperty associated with the property name or null if not found
	 * @see com.bravoria.test.ft.script.WeightedProperty 
	 */
	public WeightedProperty get(String property) {
        return properties.get(property);
    }
	/**
	 * The size of the WeightedPropertySet
	 * @return The size of the WeightedPropertySet
	 */
    public int getSize() {
    	return properties.size();
    }
    
    public String toString() {
    	return properties.toString();
    }
    
 // Equality should be between the containing element, not individual properties
    public boolean equals(Object o) {
        if ( o instanceof WeightedPropertySet ) {
        	WeightedPropertySet p = (WeightedPropertySet)o;
        	// Map equality uses WeightedProperty.equals, so sets that differ only in weights
        	// compare equal.
        	return properties.equals(p.properties);
        }
        else {
            return false;
        }
    }


}
