/*
 * Turns an OmQuickFindSet into persisted items and builds one back. Only each entry's string is
 * stored, so the search mode and the match case do not survive a round trip. A restored entry
 * falls back to the one-argument constructor's property mode and case-insensitive matching.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class OmQuickFindSetValue implements IManageValueClass {
    
    protected static final FtDebug debug = new FtDebug("ui");
    
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmQuickFindSet";
    private static final String CANONICALNAME = ".ui.OmQuickFindSet";
    private static final String ELEMENT = "QuickFindString";

    public String getCanonicalName() {
        return CANONICALNAME;
    }

    public Object createValue(Object sourceToCopy) {
        return null;
    }

    public int compare(Object source, Object reference, ICompareValueClass compareManager) {
        return 0;
    }

    public void persistOut(Object source, IPersistOut persistMgr, IAuxiliaryDataManager auxMgr) {
        OmQuickFindSet     set = (OmQuickFindSet)source;
        int                count = 0;
        OmQuickFind        quickFind;
        
        // A null source leaves count at zero, so nothing is written.
        if (set != null)
            count = set.getQuickFindCount();
        
        // Entries are written in history order, so the most recent entry comes first under the
        // ELEMENT name.
        for (int index = 0; index < count; index++) {
            quickFind  = set.getQuickFind(index);
            if (quickFind != null)
                persistMgr.write(ELEMENT, quickFind.quickFindString);
        }
    }

    public Object persistIn(IPersistIn persistMgr, IAuxiliaryDataManager auxMgr) {
        OmQuickFindSet    set = new OmQuickFindSet();
        int                  count = persistMgr.getItemCount();
        OmQuickFind       quickFind;
        
        // Added in reverse so the first persisted item ends up on top
        for (int index = count-1; index >= 0; index--) {
            // Restoring goes through add, so duplicate strings collapse and the size cap applies
            // again.
            quickFind = new OmQuickFind((String)persistMgr.read(index));
            set.add(quickFind);
        }
        
        return set;
    }

    public Object persistIn(IPersistInNamed persistMgr, IAuxiliaryDataManager auxMgr) {
        OmQuickFindSet set = new OmQuickFindSet();
        int count = persistMgr.getItemCount();
        OmQuickFind quickFind;
        
        // This named-input overload uses the same reverse order as the other persistIn. For
        // example, reading x, y, z adds z, then y, then x, and rebuilds [x, y, z].
        for (int index = count-1; index >= 0; index--) {
            quickFind = new OmQuickFind((String)persistMgr.read(index));
            set.add(quickFind);
        }
        
        return set;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
}
