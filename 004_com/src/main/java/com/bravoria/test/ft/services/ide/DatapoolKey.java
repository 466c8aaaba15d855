package com.bravoria.test.ft.services.ide;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * I store the datapool key details in a map.
 */
public final class DatapoolKey implements Serializable {
	
	private static final long serialVersionUID = 8575485912421448937L;
	/**
	 * One key per datapool name; setting the same name again replaces the earlier key.
	 */
	private final Map<String, String> KEY_DETAILS = new HashMap<String, String>();
	public DatapoolKey() {
    }

    /**
     * Starts with a single datapool entry; more can be added with setKeyDetails.
     */
    public DatapoolKey(String dpName, String key) {
        KEY_DETAILS.put(dpName, key);
    }

    /**
     * Given a datapool name, return the key associated with it.
     * 
     * @param dpName -
     *            the datapool name.
     * @return - the key value.
     */
    public String getKey(String dpName) {
        // Returns null for a datapool that has no key.
        return KEY_DETAILS.get(dpName);
    }

    /**
     * Set the key for a datapool name.
     * 
     * @param dpName -
     *            the datapool name.
     * @param key -
     *            the key for the datapool.
     */
    public void setKeyDetails(String dpName, String key) {
        KEY_DETAILS.put(dpName, key);
    }


}
