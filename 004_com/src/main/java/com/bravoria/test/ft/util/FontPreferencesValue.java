/*
 * Converts FontPreferences objects to and from a persisted form with three fields: name, style and
 * size. persistOut writes only the fields that have a usable value. The two persistIn variants
 * rebuild an object either by position, in name, style, size order, or by field name.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class FontPreferencesValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.util.FontPreferences";
	private static final String CANONICALNAME = ".ui.FontPrefs";

	private static final String NAME = "name";
	private static final String STYLE = "style";
	private static final String SIZE = "size";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		FontPreferences val = (FontPreferences)theObject;
		if (val == null)
			return;

		String name = val.getName();
		// An empty name is not written; because getName falls back to a default, an instance
		// normally has a name to write.
		if (name != null && name.length()!=0)
			persist.write(NAME, name);
		
		int style = val.getStyle();
		// -1 counts as no value for style and size; any other number, including 0 for plain, is
		// written.
		if (style!=-1) {
			persist.write(STYLE, style);
		}
		
		int size = val.getSize();
		if (size!=-1) {
			persist.write(SIZE, size);
		}
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Positional reads assume the order persistOut uses: name at 0, style at 1, size at 2.
		String name = (String)persist.read(0);
		int    style = persist.readInt(1);
		int    size = persist.readInt(2);
		return new FontPreferences(name , style , size);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		String name = (String)persist.read(NAME);
		int style = persist.readInt(STYLE);
		int size = persist.readInt(SIZE);
		return new FontPreferences(name , style , size);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}
	public Object createValue(Object sourceToCopy) {
		return null;
	}

	
	public String getCanonicalName () {
		return CANONICALNAME;
	}
	
	public String getClassName ()	 {
		return CLASSNAME;
	}
}
