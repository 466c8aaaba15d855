package com.bravoria.test.ft.cm;

/**
 * Contract for a merge given from, to, original and output map paths, returning nothing.
 */
public interface ITypeManager {
	public void merge(
			String sFromMap, 
			String sToMap,
			String sOriginalMap,
			String sOut
			);
}
