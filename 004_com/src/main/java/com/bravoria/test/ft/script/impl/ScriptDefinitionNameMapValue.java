package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Collection;
import java.util.Iterator;

/**
 * The ScriptDefinitionNameMapValue class implements the methods that read and
 * write ScriptDefinitionNameMap objects to and from persistent storage.
 */

public class ScriptDefinitionNameMapValue implements IManageValueClass
{
    static private FtDebug debug = new FtDebug("def");

    /**
     * Must name the class this manager reads and writes; persistence looks up the manager by this
     * name.
     */
    private static final String CLASSNAME = 
        "com.bravoria.test.ft.script.impl.ScriptDefinitionNameMap";
    private static final String CANONICALNAME = 
        ".ScriptDefinitionNameMap";

    private static final String ROLE = "Role";
    private static final String TESTOBJECT = "TestObject";

    public ScriptDefinitionNameMapValue() {
    }

    /** 
     * Write the ScriptDefinitionNameMap, one TestObject entry per element.
     */

    public void persistOut(Object o, final IPersistOut ioObj,
                           final IAuxiliaryDataManager auxMgr) {
        ScriptDefinitionNameMap self = (ScriptDefinitionNameMap)o;
        // Only the values are written; on read each key is rebuilt from the element's getName(),
        // so a key that differs from its element's name is not kept.
        Collection<ScriptDefinitionNameMapElement> test = self.values();

        Iterator<ScriptDefinitionNameMapElement> iter = test.iterator();
        while (iter.hasNext())
            ioObj.write(TESTOBJECT, iter.next());
    }

    /**
     * Read the ScriptDefinitionNameMap.
     */

    public Object persistIn(IPersistIn ioObj, IAuxiliaryDataManager auxMgr) {
        ScriptDefinitionNameMap self = new ScriptDefinitionNameMap();

        int length = ioObj.getItemCount();
        ScriptDefinitionNameMapElement e;

        // Items are read by position in write order; an element whose name repeats an earlier one
        // replaces it in the map.
        for (int i = 0; i < length; ++i) {
            e = (ScriptDefinitionNameMapElement)ioObj.read(i);
            self.put(e.getName(), e);
        }

        return self;
    }

    /**
     * Read the ScriptDefinitionNameMap in native format.
     */

    public Object persistIn(IPersistInNamed ioObj, IAuxiliaryDataManager auxMgr) {
        ScriptDefinitionNameMap self = new ScriptDefinitionNameMap();

        int length = ioObj.getItemCount();
        if (length <= 0)
            return self;
        // The first item's name picks the format: TestObject means one element per item, anything
        // else means the older key/value/role layout.
        String name = ioObj.getName(0);
        
        /* Handle the new style ScriptDefinitionNameMap */
        if (name.equals(TESTOBJECT)) {
            ScriptDefinitionNameMapElement e;
            for (int i = 0; i < length; i++) {
                e = (ScriptDefinitionNameMapElement)ioObj.read(i);
                self.put(e.getName(), e);                
            }
            
            return self;
        }
        
        /* Handle the old style ScriptDefinitionNameMap */       
        int idx = 0;
        // Old style stores each entry as a key and a value, optionally followed by a Role item, so
        // idx advances by two or three per entry.
        while (idx < length) {
            
            String key = (String)ioObj.read(idx++);
            String value = (String)ioObj.read(idx++);
            String role = null;
            
            // Role is optional, so it is only consumed when the next item's name is Role;
            // otherwise that item starts the next entry.
            if (idx < length) {
                if (ioObj.getName(idx).equals(ROLE))
                    role = (String)ioObj.read(idx++);                
            }
            
            // The old format records no extra flag, so every element read this way is built with
            // false.
            self.put(key, new ScriptDefinitionNameMapElement(key, value, role, false));
        }
        
        return self;
    }

    /**
     * Create a new value. Not implemented; returns null.
     */

    public Object createValue(Object sample) {
        return null;
    }

    /**
     * Compare two script definition maps. Not implemented.
     */

    public int compare(Object s, Object t, ICompareValueClass comparator) {
        return 0;
    }

    /**
     * Get the canonical name of the value class.
     */

    public String getCanonicalName() {
        return CANONICALNAME;
    }

    /**
     * Get the name of the value class.
     */

    public String getClassName() {
        return CLASSNAME;
    }
}
