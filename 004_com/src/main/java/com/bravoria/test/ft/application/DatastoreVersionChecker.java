/*
 * Compares a datastore definition's version with the product's and reports any difference to a
 * listener as a bit mask. checkProjectVersion sets one bit from the sign of each of the major and
 * minor comparisons, notifies the listener only when some bit is set, and returns false only for a
 * major mismatch.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;

/**
 * Class that checks for the Datastore Version
 */


public class DatastoreVersionChecker 
{
	public interface IDatastoreMisMatchListener
	{
		// Status bits passed to handleDSMismatch; handling the mismatch
		// is left to the implementing listener.
		public static final int DD_MAJOR_VERSION_GREATER_THAN_PRODUCT = 0x0001;
		public static final int DD_MAJOR_VERSION_LESS_THAN_PRODUCT		= 0x0002;

		public static final int DD_MINOR_VERSION_GREATER_THAN_PRODUCT = 0x0004;
		public static final int DD_MINOR_VERSION_LESS_THAN_PRODUCT = 0x0008;
		
		public void handleDSMismatch(int status);
	}

	/**
	 * Must be non-null whenever a mismatch can occur, or the notification throws
	 * NullPointerException.
	 */
	IDatastoreMisMatchListener listener;
	
	public DatastoreVersionChecker(IDatastoreMisMatchListener misMatchlistener)
	{
		listener = misMatchlistener;
	}
	
	/**
	 * Example: major 0 and minor -1 give status 0x0008, so the listener is called and the method
	 * returns true; major +1 and minor 0 give 0x0001, and it returns false.
	 */
	public boolean checkProjectVersion(DatastoreDefinition dd)
	{
		boolean projectOK = true;

		int dsMajor = dd.compareMajorVersion();
		int dsMinor = dd.compareMinorVersion();
		
		int status = 0;

		if(dsMajor > 0)
			status = status | IDatastoreMisMatchListener.DD_MAJOR_VERSION_GREATER_THAN_PRODUCT;
		if(dsMajor < 0)
			status = status | IDatastoreMisMatchListener.DD_MAJOR_VERSION_LESS_THAN_PRODUCT;

		if(dsMinor > 0)
			status = status | IDatastoreMisMatchListener.DD_MINOR_VERSION_GREATER_THAN_PRODUCT;
		if(dsMinor < 0)
			status = status | IDatastoreMisMatchListener.DD_MINOR_VERSION_LESS_THAN_PRODUCT;

		if(dsMajor != 0)
			projectOK = false;

		// Notify the listener of any mismatch
		if(status != 0)	    	
			listener.handleDSMismatch(status);
			
		return projectOK;
	}

}
