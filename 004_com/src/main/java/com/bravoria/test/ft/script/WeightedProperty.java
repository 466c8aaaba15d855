package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
*  Implements Property objects that have weights.
*/
public class WeightedProperty {

	private String property = null;
	private Object value    = null;
	private int    weight   = 0;
	/**
	 * The minimum weight for a weighted property
	 */
    public static final int MIN_WEIGHT = 0;
    /**
     *  The maximum weight for a weighted property
     */
    public static final int MAX_WEIGHT = 100;
    
    /**
     * Constructs a WeightedProperty
     * @param property The property name
     * @param value The value of the property
     * @param weight The weight of the property: 0,100 
     */
    public WeightedProperty(String property, Object value, int weight) {
    	
    	// Both limits are allowed, so 0 and 100 pass and 101 throws.
    	if ( weight < MIN_WEIGHT || weight > MAX_WEIGHT )
            throw new RationalTestException(Message.fmt("script.invalid_weight", new Integer(weight)));
    	
        this.property = property;
        this.value = value;
        this.weight = weight;
        
    }
    /**
     * The property
     * @return The property
     */
    public String getProperty() {
        return property;
    }
    /**
     * The value of this property
     * @return the value of this property
     */
    public Object getValue() {
        return value;
    }
    /**
     * The weight of this property
     * @return The weight in the range: 0,100
     */
    public int getWeight() {
        return weight;
    }
    /**
     * Equality check between this object/another object
     * @param o The other object
     * @return If they are equal
     */
    public boolean equals(Object o) {
    	// Weight does not count here, so two properties that differ only in weight are equal;
    	// property and value must not be null or this throws. hashCode uses the same fields, so equal
    	// objects hash the same.
    	if(o instanceof WeightedProperty){
    		WeightedProperty p = (WeightedProperty) o;
        	if ( property.equals(p.property) && value.equals(p.value) ) {
            	return true;
        	}
        	else {
            	return false;
        	}
    	}else{
    		return false;
    	}
    }
    
    public int hashCode() {
        return (property == null ? 0 : property.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
    
    public String toString() {
        return new StringBuilder("Property[").append(property).append(",").append(value).append(",weight=").append(weight).append("]").toString();
    }
}
