/*
 * Persists an OptionDefinitionsJava as a flat series of entries, each holding one option under the
 * same name, "Obj", so list order becomes entry order. The positional reader turns every entry
 * into an option. The named reader takes only entries called "Obj" and skips any others.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class OptionDefinitionsJavaValue implements IManageValueClass {

    // Constants
    private static final String CLASSNAME = "com.bravoria.test.ft.util.OptionDefinitionsJava";
    private static final String CANONICALNAME = ".Options";
    /**
     * Shared name for every option entry; three options are written as three "Obj" entries.
     */
    private static final String OBJECT = "Obj";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) { 
        OptionDefinitionsJava options = (OptionDefinitionsJava) theObject;
        Vector vobjs;
        int length;
        if (options != null) {
            vobjs = options.getOptions();
            // A container with no options added may have no list; nothing is written then.
            length = (vobjs == null) ? 0 : vobjs.size();
            // Writes the options in list order. An empty list writes nothing, and reading that
            // back gives a container with a null list, since addOption is never called.
            for (int i = 0 ; i < length ; i++) {
                persist.write(OBJECT,vobjs.elementAt(i));
            }
        }
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
        OptionDefinitionsJava opts = new OptionDefinitionsJava();
        // Every item is taken as an option, in the order it was stored.
        int sz = persist.getItemCount();
        for (int i = 0 ; i < sz ; i++ ) {
            opts.addOption((OptionDefinitionJava)persist.read(i));
        }
        return opts;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        OptionDefinitionsJava opts = new OptionDefinitionsJava();
        int sz = persist.getItemCount();
        for (int i = 0 ; i < sz ; i++ ) {
            String element = persist.getName(i);
            // Entries with any other name are ignored.
            if (element.equals(OBJECT)) {
                opts.addOption((OptionDefinitionJava)persist.read(i));
            }
        }
        return opts;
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
