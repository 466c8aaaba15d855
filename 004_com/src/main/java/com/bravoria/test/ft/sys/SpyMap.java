package com.bravoria.test.ft.sys;

import java.util.Hashtable;

/**
 * A map kept in spy memory (the memory shared with the processes under test), tagged with the
 * transaction that made it; a named map can be found again with SpyMemory.locate(name).
 */
public class SpyMap {
	private final Hashtable<Object, Object> map = new Hashtable<Object, Object>();
	private final int transactionId;

	public SpyMap() {
		this(0);
	}

	public SpyMap(Object transactionId) {
		this.transactionId = transactionId instanceof Number ? ((Number) transactionId).intValue() : 0;
	}

	/** A named map, stored in spy memory under the name. */
	public SpyMap(String name, Object transactionId) {
		this(transactionId);
		SpyMemory.store(name, this);
	}

	public int transactionId() {
		return transactionId;
	}

	public Object put(Object key, Object value) {
		return value == null ? map.remove(key) : map.put(key, value);
	}

	public Object get(Object key) {
		return key == null ? null : map.get(key);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}

	public int size() {
		return map.size();
	}

	/** The keys (as text). */
	public String[] keys() {
		Object[] keys = map.keySet().toArray();
		String[] result = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			result[i] = String.valueOf(keys[i]);
		return result;
	}
}
