package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Resolves map placeholders from the current mapped test object and passes every other type to
 * DefaultResolvePlaceholder, adjusting the case of the result.
 */
public class MtoResolvePlaceholder extends DefaultResolvePlaceholder {

	// Protected debugging object
	protected static FtDebug debug = new FtDebug("record");

	// Constants
	private static final String MAP = "map";
	private static final String NEW = Message.fmt("placeholder.test_object.state.new");
	
	private IMappedTestObject mto = null;
	
	public void updateMappedTestObject(IMappedTestObject mto) {
		this.mto = mto;
	}

	// Resolve:
	// Returns the value of a known placeholder or null for an unknown placeholder type
	// Called only when Placeholders.process() found a valid (well formed) placeholder.
	// The super class DefaultResolvePlaceholder handles system and date/time placeholders
	
	// Arguments
	// String placeholderType - The placeholder type (ie, map)
	// String argument - Optional argument to assist in resolving the placeholder.
	// int lineNumber - the line number containing the placeholder
	public String resolve(String placeholderType, String argument, int lineNumber) {
			
		if (FtDebug.DEBUG) {
			// This debug line dereferences mto, so updateMappedTestObject must have been called
			// first when debugging is on.
			debug.debug("MAP: Resolve: " + argument + ": " + mto.getSimpleDescription());
		}

		String resolved = placeholderType.toLowerCase();
				
		if (resolved.equals(MAP)) {

			// grab argument as the supplied data
			String arg = argument.trim();
			int argLength = arg != null ? arg.length() : 0;
			
			// A braced argument such as "{role}" is looked up once, and its value is then used as
			// the property name for a second lookup.
			if ((argLength > 2) && (arg.charAt(0) == '{') && (arg.charAt(argLength - 1) == '}')) {
				arg = getProperty(arg.substring(1, argLength - 1));
				argLength = arg != null ? arg.length() : 0;
			}
			// An empty name resolves to an empty string, never to null.
			arg = argLength > 0 ? getProperty(arg) : "";
			
			return adjustCase(arg);
		} else {
			return adjustCase(super.resolve(placeholderType, argument, lineNumber));
		}
	}
	
	/**
	 * Returns an empty string when there is no mapped object, no match, or a null value.
	 */
	private String getProperty(String property) {
		if (mto == null)
			return "";

		Object data = null;
		String propertyKey = property.toLowerCase();
		
		// What kind of property
		if (propertyKey.equals("context")) {
			// Find the first available absolute context test object
			// Note: Not all objects have context names and Comment keys
			IMappedTestObject parent = mto.getParent();
			// Starts at the parent, so the object itself never counts as its own context.
			while (parent != null) {
				if (getObjectLibrary().isContextTestObject(parent)) {
					data = parent.getSimpleDescription();
					break;
				}
				parent = parent.getParent();
			}
		} else if (propertyKey.equals("contextcomment")) {
			// Find the first available context test object comment
			IMappedTestObject parent = mto;
			// Unlike context, this includes the object itself in the search.
			while (parent != null) {
				data = getObjectLibrary().contextTestObjectDescription(parent);
				if (data != null) {
					break;
				}
				parent = parent.getParent();
			}
		} else if (propertyKey.equals("topcontext")) {
			if (mto.getParent() != null) {
				data = mto.getTopParent().getSimpleDescription();
			}
		} else if (propertyKey.equals("topcontextcomment")) {
			data = getObjectLibrary().contextTestObjectDescription(mto.getTopParent());
		} else if (mto.hasProperty(property)) {
			data = mto.getPropertyData(property);
		} else if (propertyKey.equals("state") || propertyKey.equals("#state")) {
			data = mto.isNew() ? NEW : "";
		} else if (propertyKey.equals("description") || propertyKey.equals("#description")) {
			data = mto.getSimpleDescription();
		} else if (propertyKey.equals("role") || propertyKey.equals("#role")) {
			data = mto.getRole();
			if ((data == null) || data.equals("")) {
				data = mto.getDomainName();
			}
		} else if (mto.hasProperty(String.valueOf('#') + property)) {
			data = mto.getPropertyData(String.valueOf('#') + property);
		} else if (mto.hasProperty(String.valueOf('.') + property)) {
			data = mto.getPropertyData(String.valueOf('.') + property);
		}

		if (FtDebug.DEBUG) {
			debug.debug("MAP: " + property + ": " + data);
		}

		if (data == null)
			return "";
		else {
			Object value = 
				data instanceof MappedTestObjectProperty ? ((MappedTestObjectProperty) data).getValue() : data;
			return value != null ? value.toString() : "";
		}
	}

	// Used to retrieve the comment of an object that has one...
	private ObjectLibrary library = null;
	private ObjectLibrary getObjectLibrary() {
		if (library == null) {
			library = ObjectLibrary.getObjectLibrary();
		}
		return library;
	}
}
