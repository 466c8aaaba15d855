/*
 * Keeps a most-recent-first history of quick finds, capped at QUICKFINDSET_SIZE entries. add
 * places each new entry at index 0 and drops duplicate strings, so index 0 is always the active
 * search.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

public class OmQuickFindSet {
    protected static final FtDebug debug = new FtDebug("ui");

    protected static final int QUICKFINDSET_SIZE = 10;

    private Vector<OmQuickFind> set = null;

    public OmQuickFindSet() {
        if (set == null) {
            set = new Vector<OmQuickFind>();
        }
    }

    public Vector<OmQuickFind> getQuickFindSet() {
        return set;
    }
    
    public void setQuickFindSet(Vector<OmQuickFind> set) {
        this.set = set;
    }

    /**
     * Puts new QuickFind at the top of the set. If exists already, then moves to top
     */
    public void add(OmQuickFind newQuickFind) {

        // The trim happens before the duplicate scan, so a full history loses its last entry even
        // when the new string is already present. For example, adding "c" to [a..j] gives
        // [c,a,b,d,...,i].
        if (set.size() >= QUICKFINDSET_SIZE) {
            set.remove(QUICKFINDSET_SIZE-1);
        }

        for (int i = 0; i < set.size(); i++) {
            OmQuickFind old = set.get(i);

            // Duplicates are found by case-sensitive equals, and a null string on the new entry
            // throws here once the set is non-empty.
            if (newQuickFind.quickFindString.equals(old.quickFindString)) {
                set.remove(i);
                old.quickFindAttr = newQuickFind.quickFindAttr;
                set.add(0, newQuickFind);
                return;
            }
        }

        set.add(0, newQuickFind);
    }

    /**
     * Returns the top item, index = 0;
     */
    public OmQuickFind getActiveQuickFind() {
        // Vector.get throws on an empty set.
        return set.get(0);
    }

    /**
     * Returns a specific index into QuickFind history
     */
    public OmQuickFind getQuickFind(int index) {
        // A negative index passes this check and makes Vector.get throw.
        if (set != null && index < set.size()) {
            return set.get(index);
        }

        return null;
    }

    public int getQuickFindCount() {
        return set.size();
    }
    
    public String[] getQuickFindStringArray() {
        
        String[] strSet = new String[set.size()];
        
        for (int i=0; i<set.size(); i++) {
            OmQuickFind quickFind = set.get(i);
            strSet[i] = quickFind.quickFindString;
        }
        
        return strSet;
    }
}
