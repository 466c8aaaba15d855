package com.bravoria.test.ft.datapool.impl;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* An object that represents a collection of name of the datapools.
**/
public class DatapoolSet {

	/**
	 * Holds names in insertion order with no duplicates, as enforced by addDatapool.
	 */
	private Vector<String> set = null;
	
	public DatapoolSet() {
		set = new Vector<String>(20);
	}
	
	//adds datapool 'dpName' to the set.
	public void addDatapool(String dpName) {
		int size = set.size();
		for(int index=0; index < size; index++) {
			String datapoolName = set.elementAt(index);
			// The stored name is the receiver, so a null entry would throw here.
			if (datapoolName.equals(dpName)) {
				return; //already in the set
			}
		}
		set.addElement(dpName); 
	}
	
	//delete datapool 'dpName' from the set.
	public void deleteDatapool(String dpName) {
		int size = set.size();
		for(int index=0; index< size; index++) {
			String datapoolName = set.elementAt(index);
			if (datapoolName.equals(dpName)) {
				// Only the first match is removed; the loop stops at once, so the shifted indices
				// are never visited.
				set.removeElementAt(index);
				break;
			}
		}
	
	}
	
	// get the set of datapools associated with the 'Test Script'.
	public Enumeration<String> getDatapoolSet() {
		return set.elements();
	}
	
	public int getDatapoolSetCount() {
		return set.size();
	}
	
	public String getDatapool(int index) {
		return set.elementAt(index);
	}
	
	public void replaceDPName(String oldName, String newName) {
		int size = set.size();
		for(int index = 0; index < size; index++) {
			String datapoolName = set.elementAt(index);
			if (datapoolName != null) {
				// oldName and newName are taken as plain text; the first occurrence of oldName
				// inside every entry is replaced.
				datapoolName = datapoolName.replaceFirst(Pattern.quote(oldName), Matcher.quoteReplacement(newName));
				set.remove(index);
				set.add(index, datapoolName);
			}
		}
	}
	
	// Check if this datapool set contains the datapool specified.
	public boolean contains(String dpName) {
		int size = set.size();
		for(int index = 0; index < size; index++) {
			String datapoolName = set.elementAt(index);
			if (datapoolName.equals(dpName))
				return true;
		}
		
		return false;
	}
}
