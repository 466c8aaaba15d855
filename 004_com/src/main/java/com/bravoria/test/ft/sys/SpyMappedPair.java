package com.bravoria.test.ft.sys;

/**
 * Weighted recognition properties kept in spy memory for a transaction: each property name with
 * its value and its weight.
 */
public class SpyMappedPair {
	private final SpyMap values;
	private final SpyMap weights;

	public SpyMappedPair(Object transactionId) {
		values = new SpyMap(transactionId);
		weights = new SpyMap(transactionId);
	}

	public void put(String property, Object value, int weight) {
		values.put(property, value);
		weights.put(property, Integer.valueOf(weight));
	}
}
