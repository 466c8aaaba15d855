package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
* Value Manager for PlaybackArgsPreferences.
* This allows values of the preferences to be saved and restored.
*/ 
public class PlaybackArgsPreferencesValue implements IManageValueClass 
{
	private static FtDebug debug = new FtDebug("services");
	
	private static final String CLASSNAME = "com.bravoria.test.ft.services.PlaybackArgsPreferences";
	private static final String CANONICALNAME = ".PlaybackArgsPrefs";
	
	//name under which each MRU entry is written.
	private static final String ELEMENT = "Element";
	
	/**
	 * Persist the given value out to a persist so it can be restored later.  Flatten is done the
	 * old fashioned way, using a series of write calls.  Put anything related to the objects
	 * state or data members into either a <CODE>write</CODE> or <CODE>writeReference</CODE> call.  
	 * <p>Examples of @link com.bravoria.test.ft.value.managers.IPersistOut#write write @endlink take a 
	 * well known type that has a method in IPersistOut, or an object that derives from PersistOut, or an IManageValueClass mans it
	 * @param theObject <CODE>Object</CODE> to flatten
	 * @param persist <CODE>PersistOut</CODE> to flatten the object into
	 * @param auxData <CODE>AuxiliaryDataManager</CODE> vector of objects that are referenced from the object being flattened.  If unknown at the time, 
	 * the object <CODE>theObject</CODE> should be added 
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		PlaybackArgsPreferences preferences = (PlaybackArgsPreferences)theObject;
		// A null preferences object or an empty list writes no elements, and persistIn then
		// rebuilds an object with no list.
		if(preferences == null) return;
		
		Object argusList[] = preferences.getArgusList();
		if(argusList == null) return;
		
		for(int i=0; i < argusList.length; i++) {
			// Each entry is written separately under the same ELEMENT name, and
			// PlaybackArgusMRUValue handles each one.
			persist.write(ELEMENT,argusList[i]); 
		}
				
	}
	
	/**
	 * Retrieve the <CODE>IPersistIn</CODE> state, and re-construct the object.
	 * @param persist <CODE>IPersistIn</CODE> to retrieve the state
	 * @param auxData <CODE>AuxiliaryDataManager</CODE> see @link persistOut.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// The rebuilt object has no backing table of its own, and it is not registered with
		// UsersPreferences.
		PlaybackArgsPreferences preferences = new PlaybackArgsPreferences();

		int itemCount = persist.getItemCount();		
		for(int i=0; i < itemCount; i++) {
			// The append-only addEntry(ArgusMRU) keeps the persisted order and useMe flags; the
			// String overload would reorder entries and drop those with blank arguments.
			PlaybackArgsPreferences.ArgusMRU item = (PlaybackArgsPreferences.ArgusMRU)persist.read(i);
			preferences.addEntry(item);
		}
		return preferences;
	}
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		PlaybackArgsPreferences preferences = new PlaybackArgsPreferences();
				
		int itemCount = persist.getItemCount();		
		for(int i=0; i < itemCount; i++) {
			PlaybackArgsPreferences.ArgusMRU subObject = (PlaybackArgsPreferences.ArgusMRU)persist.read(i); 
			preferences.addEntry(subObject);
		}
		return preferences;
	}
	
	/**
	 * Compare two values of this object type, using the normal java rules for Comparator.
	 * @param left <CODE>Object</CODE> of this type to compare to right
	 * @param right <CODE>Object</CODE> of this type to compare to left
	 * @param nested <CODE>ICompareValueClass</CODE> that should be used to compare values inside of left and right.
	 * @return  1 if left > right
	          -1 if left < right
	           0 if left == right
	 */
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Every value compares as equal.
		return 0;
	}
	
	/**
	 * Create a new clean object like the one supplied using the new keyword.  The
	 * passed in object will be deleted shortly after, and should have the same normal state.
	 * <p>NOTE: this may create an empty ungenerated object (defaults).
	 * @param sourceToCopy <CODE>Object</CODE> to copy.
	 * @return <CODE>Object</CODE> that is a completly new object that has same exact value and 
	 * normal state as sourceToCopy.
	 */
	public Object createValue(Object sourceToCopy)
	{ 
		// No copy is made; callers get null.
		return null;
	}
	
	/**
	 * Get the canonical name of the supported classname.  This will be used to identify
	 * the @link com.bravoria.test.ft.value.managers.IManageValueClass IManageValueClass@endlink in the value repository.
	 * This name should start with '.' to indicate that its a Canonical name.
	 * @return  <CODE>String</CODE> representing the Canonical Name for the value class that this manager handles.
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	
	/**
	 * Gets the classname supported by this value manager
	 * @return <CODE>String</CODE> representing the classname
	 */
	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * Value Manager for a single PlaybackArgsPreferences.ArgusMRU entry.
	 */
	public static class PlaybackArgusMRUValue implements IManageValueClass
	{
		/**
		 * This name uses the binary '$' form for the nested class, not the dotted source name.
		 */
		private static final String CLASSNAME = "com.bravoria.test.ft.services.PlaybackArgsPreferences$ArgusMRU";
		private static final String CANONICALNAME = ".PlaybackArgusMRU";
		private static final String SCRIPTNAME = "ScriptName";
		private static final String ARGUMENT = "Argument";
		private static final String USEME = "UseMe";

		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
		{
			PlaybackArgsPreferences.ArgusMRU item = (PlaybackArgsPreferences.ArgusMRU)theObject;
			// The write order fixes the read indices: script name 0, argument 1, useMe flag 2.
			persist.write(SCRIPTNAME, item.getScriptName());
			persist.write(ARGUMENT, item.getArgument());
			persist.write(USEME, item.useMe());
		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
		{
			// Both persistIn overloads read by position, so they must follow the order used in
			// persistOut.
			String scriptName = (String)persist.read(0);
			String argument = (String)persist.read(1);
			boolean useMe = persist.readBoolean(2);
			PlaybackArgsPreferences.ArgusMRU item = new PlaybackArgsPreferences.ArgusMRU(scriptName, argument, useMe);
			return item;
		}
		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
		{
			String scriptName = (String)persist.read(0);
			String argument = (String)persist.read(1);
			boolean useMe = persist.readBoolean(2);
			PlaybackArgsPreferences.ArgusMRU item = new PlaybackArgsPreferences.ArgusMRU(scriptName, argument, useMe);
			return item;
		}

		public int compare(Object left, Object right, ICompareValueClass nested)
		{
			return 0;
		}

		public Object createValue(Object sourceToCopy)
		{
			return null;
		}

		public String getCanonicalName() {
			return CANONICALNAME;
		}

		public String getClassName() {
			return CLASSNAME;
		}
	}
}
