package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
* Value Manager for PlaybackMonitorPreferences.
* This allows values of the preferences to be saved and restored.
**/
public class PlaybackMonitorPreferencesValue implements IManageValueClass 
{
	private static final String CLASSNAME =  "com.bravoria.test.ft.services.PlaybackMonitorPreferences";
	private static final String CANONICALNAME = ".PlaybackMonitorPrefs";
		
	private static final String PLAYBACKMONITOR_PREFERENCES = "PlaybackMonitorPrefs";
	
	/**
	Persist the given value out to a persist so it can be restored later.  Flatten is done the
	old fashioned way, using a series of write calls.  Put anything related to the objects
	state or data members into either a <CODE>write</CODE> or <CODE>writeReference</CODE> call.  
	<p>Examples of @link com.bravoria.test.ft.value.managers.IPersistOut#write write @endlink take a 
	well known type that has a method in IPersistOut, or an object that derives from PersistOut,
	or an IManageValueClass mans it
	@param theObject <CODE>Object</CODE> to flatten
	@param persist <CODE>PersistOut</CODE> to flatten the object into
	@param auxData <CODE>AuxiliaryDataManager</CODE> vector of objects that are referenced from the object being flattened.  If unknown at the time, 
	the object <CODE>theObject</CODE> should be added 
	**/
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		PlaybackMonitorPreferences preferences = (PlaybackMonitorPreferences)theObject;
	
		if(preferences == null)
		{
			return;
		}
	 
		// The whole preferences table is written as one item, which persistIn reads back at index
		// 0.
		persist.write(PLAYBACKMONITOR_PREFERENCES,preferences.getPreferences());
	}
	
	/**
	Retrieve the <CODE>IPersistIn</CODE> state, and re-construct the object.
	@param persist <CODE>IPersistIn</CODE> to retrieve the state
	@param auxData <CODE>AuxiliaryDataManager</CODE> see @link persistOut.
	**/
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// The table read back becomes the new object's backing store directly, with no defaults or
		// rectangle checks applied.
		HashtableEx preferences =(HashtableEx)persist.read(0);
		return new PlaybackMonitorPreferences(preferences);
	}
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		HashtableEx preferences =(HashtableEx)persist.read(0);
		return new PlaybackMonitorPreferences(preferences);
	}
	/**
	Compare two values of this object type, using the normal java rules for Comparator.
	@param left <CODE>Object</CODE> of this type to compare to right
	@param right <CODE>Object</CODE> of this type to compare to left
	@param nested <CODE>ICompareValueClass</CODE> that should be used to compare values inside of left and right.
	@return  1 if left > right
	   -1 if left < right
	    0 if left == right
	**/
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Every value compares as equal.
		return 0;
	}
	
	/**
	Create a new clean object like the one supplied using the new keyword.  The
	passed in object will be deleted shortly after, and should have the same normal state.
	<p>NOTE: this may create an empty ungenerated object (defaults).
	@param sourceToCopy <CODE>Object</CODE> to copy.
	@return <CODE>Object</CODE> that is a completly new object that has same exact value and 
	normal state as sourceToCopy.
	**/
	public Object createValue(Object sourceToCopy)
	{
		// No copy is made; callers get null.
		return null;
	}
	
	/**
	Get the canonical name of the supported classname.  This will be used to identify
	the @link com.bravoria.test.ft.value.managers.IManageValueClass IManageValueClass@endlink in the value repository.
	This name should start with '.' to indicate that its a Canonical name.
	@return  <CODE>String</CODE> representing the Canonical Name for the value class that this manager handles.
	**/
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}
	
	/**
	Gets the classname supported by this value manager
	@return <CODE>String</CODE> representing the classname
	**/
	public String getClassName()
	{
		return CLASSNAME;
	}
}
