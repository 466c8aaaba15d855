package com.bravoria.test.ft.services;

import java.util.HashMap;
import java.util.Vector;

/**
 * A single log entry: result, event type, headline and keyed properties, with keys from ILog's
 * PROP_ constants.
 */
public interface ILogMessage {
	
	public void setResult(int aResult);
	
	public int getResult();
	
	public void setEvent(int anEvent);
	
	public int getEvent();
	
	public void setHeadline(String aHeadline);
	
	public String getHeadline();
	
	/**
	 * Keys are ILog PROP_ names; the value may be any object, such as a DatapoolStore.
	 */
	public void setProperty(String aKey, Object aProperty);

	/**
	 * Stores a string map under the key as a custom property.
	 */
	public void setCustomProperty(String aKey, HashMap<String, String> aProperty);
	
	/**
	 * Marks an existing property as masked, for values that should not be shown in the log.
	 */
	public void maskProperty(String aKey);
	
	public Object getPropertyValue(String aKey);
	
	/**
	 * Gets the vector of properties associated with this log message.
	 * 
	 * @return the properties of this message
	 */
	public Vector getProperties();
	/**
	 * Gets the event sub type associated with this log message. 
	 * The event sub type is same as vp sub type, exception sub type, etc.
	 * 
	 * @return the event sub type
	 */
	public String getEventSubType();
	
}
