package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.util.Vector;

/**
* User preferences for the playback arguments.
* Represents user options saved in a Users-role repository.
*/
public class PlaybackArgsPreferences extends WindowUIPreferences {
	
	private static FtDebug debug = new FtDebug("services");

	//key of this preference in the users preferences
	private static final String PLAYBACK = "playbackArgs";
	
	private static final String SCRIPT_LIST = "scriptList";
	private static final int LIST_SIZE = 10;

	/**
	 * Get the user preferences object.
	 * @return The user preferences.
	 * Clients should not modify this object.
	 */
	public static PlaybackArgsPreferences getPlaybackArgsPreferences() {
		PlaybackArgsPreferences preferences = (PlaybackArgsPreferences)UsersPreferences.getPreferences(PLAYBACK);
		if (preferences == null) {
			preferences = new PlaybackArgsPreferences();
			UsersPreferences.setPreferences(PLAYBACK, preferences);
		}
		// The shared instance is saved on every lookup, including a newly registered one.
		preferences.save();
		return preferences;
	}

	/**
	 * Creates new prefs object with no backing store.
	 */
	public PlaybackArgsPreferences()
	{
		super(PLAYBACK);
	}

	/**
	 * Creates a prefs object backed by the given preferences table.
	 */
	public PlaybackArgsPreferences(HashtableEx preferences)
	{
		super(PLAYBACK, preferences);
	}
	
	/**
	 * Add an entry to the MRU list.  This does not write the value
	 * to the repository.
	 * 
	 * @param item Input parameter.  Object storing the script name and its
	 * argument.
	 */
	public void addEntry(ArgusMRU item)
	{
		// Entries are appended in the given order with no duplicate check and no LIST_SIZE cap, so
		// restoring a persisted list keeps it exactly as written.
		ArgusMRU argusList[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if(argusList == null) {
			argusList = new ArgusMRU[1];
			// A fresh ArgusMRU is stored for the first entry, but later entries store the caller's
			// object itself.
			argusList[0] = new ArgusMRU(item.getScriptName(), item.getArgument(), item.useMe());
			preferences.put(SCRIPT_LIST, argusList);
			return;
		}

		// Add the new item to the end, keeping the order of the existing list.
		Vector<ArgusMRU> v = new Vector<ArgusMRU>();
		
		for (int i = 0; i < argusList.length; i++) {
			
			// place all the items from the existing list into the new vector, in 
			// the same order
			v.add(argusList[i]);	
			
		}					
		
		//then add the new item to the end of the list.
		v.add(item);			
				
		ArgusMRU newArgusList[] = new ArgusMRU[v.size()];
		for(int i=0; i < v.size(); i++) {
			newArgusList[i] = v.get(i);
		}
		preferences.put(SCRIPT_LIST, newArgusList);
	}

	/**
	 * Add an entry to the MRU list.  This does not store the value
	 * in the repository.
	 *
	 * @param scriptName Input parameter.  Best if fully qualified.
	 * @param argument  String input argument to add.
	 */
	public void addEntry(String scriptName, String argument)
	{
		ArgusMRU argusList[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if(argusList == null) {
			// With no list yet, an empty or null argument records nothing, so no entry exists to
			// carry a not-to-be-used flag.
			if(argument == null || argument.equals("")) return;
			argusList = new ArgusMRU[1];
			argusList[0] = new ArgusMRU(scriptName, argument);
			preferences.put(SCRIPT_LIST, argusList);
			return;
		}

		// Convert the list to a vector: we need to examine the
		// scripts in the MRU selections and add the new one (if needed).
		// The MRU list is ordered from most recent (index 0) to least recently used.
		Vector<ArgusMRU> v = new Vector<ArgusMRU>();
		for (int i = 0; i < argusList.length; i++) {
			v.add(argusList[i]);
		}

		// Set when the script's entry is flagged unusable; the later insert step then skips adding
		// a new entry.
		boolean visitedUnused = false;
		for (int i = 0; i < v.size(); i++) {
			
			// find the scriptName match (if any).  The scriptName is the
			// key here.
			ArgusMRU item = v.get(i);
			String oldScript = item.getScriptName();
			// Every entry for the script is visited, not just the first, because the list may hold
			// several arguments for one script.
			if (oldScript.equals(scriptName)) {
				
				//an empty argument marks the script's entry as not to be used.
				if(argument == null || argument.equals("")) {
					visitedUnused = true;
					item.setUseMe(false);
				} else {
					//if the entry is not blank and the scriptName matches, then
					//see if the argument presently exists in the list.  If so,
					//remove it.  It will be added in the step
					//below, where we insert the new item into the list as
					//index 0 (the first item).
					if (argument.equals(item.getArgument())) {
						// After remove(i), the next entry shifts into index i and the loop's i++
						// skips it; this only matters if the same script and argument pair appears
						// twice in a row.
						v.remove(i);
					}
				}
				
			}
		}
		
		//leave the list alone if nothing to record as an MRU entry (except for the update
		// to scriptName to allow/not allow use on subsequent plays)
		if(argument == null || argument.equals("")) {
		} else {
			//insert the item as the most recently used item at the beginning of the vector,
			//dropping the last item when the list is full.
			if(!visitedUnused){
				// Trimming to LIST_SIZE-1 before inserting at index 0 keeps at most 10 entries.
				// Example: with 10 entries, index 9 is dropped and the new one becomes index 0,
				// leaving 10.
				if(v.size() >= LIST_SIZE) {
					v.remove(LIST_SIZE-1);
				}
				ArgusMRU item = new ArgusMRU(scriptName, argument);
				v.add(0, item);
			}
			
			//store the vector of ArgusMRU items in the preferences.
			ArgusMRU newArgusList[] = new ArgusMRU[v.size()];
			for(int i=0; i < v.size(); i++) {
				newArgusList[i] = v.get(i);
			}
			preferences.put(SCRIPT_LIST, newArgusList);
		}
	}

	/**
	 * Return the list of the most recently used script names.
	 *
	 * @return ArgusMRU[] Property array containing script-names and their arguments.
	 * If no script names, returns null.
	 */
	public ArgusMRU[] getArgusList() {
		// The returned array is the stored one, so changes made to its elements reach the
		// preferences.
		return (ArgusMRU[]) getProperty(SCRIPT_LIST);
	}

	/**
	 * Return an Argument (as a String) from the MRU list.
	 *
	 * @return String.  Returns null if the MRU list is empty.
	 * Returns "" if the script is not found or its argument can't be used.
	 * Returns argument for the scriptName if found and usable.
	 */
	public String getArgument(String scriptName) {
		ArgusMRU argusList[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		
		// Null signals an empty list, while "" below means the list exists but has no usable
		// argument for this script.
		if(argusList == null || argusList.length == 0) return null;
		
		for(int i=0; i < argusList.length; i++) {
			ArgusMRU item = argusList[i];
			// The first match wins; with the newest entries first, this is the most recent
			// argument for the script.
			if(item.getScriptName().equals(scriptName)) {
				if(item.useMe()) return item.getArgument();
				else return "";
			}
		}
		
		return "";
	}
	
	/**
	 * Return an Array of the distinct argument strings in the MRU list.
	 *
	 * @return An Array of the argument Strings, in MRU list order.
	 * @return Null when the MRU list is empty.
	 */
	public Object[] getMRU() {
		//Search the arguments array for unique entries only.  There may be multiple
		//entries for the same argument string (but different scripts).
		ArgusMRU argusList[] = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if(argusList == null || argusList.length == 0) return null;

		Vector<String> array = new Vector<String>();
		for(int i=0; i < argusList.length; i++) {
			String arg = argusList[i].getArgument();
			boolean strFound = false;
			
			// Since array never holds more than i items, k < array.size() is the real limit on
			// this inner loop; the first occurrence keeps its MRU position.
			for(int k=0; k < i && k < array.size(); k++) {
				if(array.get(k).equals(arg)) {
					strFound = true;
					break;
				}
			}
			
			if(!strFound) array.add(arg);
		}
		return(array.toArray());
	}

	public static class ArgusMRU {
		private String scriptName = null;
		private String argument = null;
		private boolean useMe = true;		//whether the argument is used for the script
				
		public ArgusMRU(String scriptName, String argument) {
			this.scriptName = scriptName;
			this.argument = argument;
			useMe = true;
		}
		
		public ArgusMRU(String scriptName, String argument, boolean useMe) {
			this.scriptName = scriptName;
			this.argument = argument;			
			this.useMe = useMe;
		}
			
		public String getScriptName() { return scriptName; }
		
		public String getArgument() { return argument; }
		
		public void setUseMe(boolean useMe) { this.useMe = useMe; }
		
		public boolean useMe() { return useMe; }
		
	}
}
