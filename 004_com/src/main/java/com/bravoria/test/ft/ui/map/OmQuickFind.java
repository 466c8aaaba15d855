/*
 * Tests whether a mapped test object matches a quick find string by looking for it as a substring
 * of the object's property names, its property values, or either. Both constructors set the
 * string, the search mode and the case rule, and match(IMappedTestObject) reads them on every
 * call. Properties are taken in the order getPropertyNames returns them, and the first hit ends
 * the scan.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.util.FtDebug;

public class OmQuickFind {
    protected static final FtDebug debug = new FtDebug("ui");

    protected String  quickFindString;
    /**
     * Any value other than QUICKFIND_PROPERTY or QUICKFIND_VALUE falls through to the
     * either-branch in match.
     */
    protected int     quickFindAttr;
    protected boolean isMatchCase;

    public static final int QUICKFIND_PROPERTY = 0;
    public static final int QUICKFIND_VALUE    = 1;
    public static final int QUICKFIND_EITHER   = 2;

    public OmQuickFind(String quickFindString, int attr, boolean isMatchCase) {
        this.quickFindString = quickFindString;
        this.quickFindAttr   = attr;
        this.isMatchCase     = isMatchCase;
    }
    
    public OmQuickFind(String quickFindString) {
        this.quickFindString = quickFindString;
        this.quickFindAttr   = QUICKFIND_PROPERTY;
        this.isMatchCase     = false;
    }

    /**
     * Checks the non-transient property names and/or values of an MTO
     * against the quick find string.
     */
    public boolean match(IMappedTestObject mto)
    {
        // A null value never matches in value mode, but in either mode its property name can still
        // match.
        String[] propertySet = mto.getPropertyNames();

        for (int i = 0; i < propertySet.length; i++) {
            String property = propertySet[i];
            Object value    = mto.getProperty(property);

            // Don't include transient properties
            if (isTransientProperty(property))
                continue;

            if (quickFindAttr == QUICKFIND_PROPERTY) {

                // isMatchCase is inverted because the helper takes a case-insensitive flag, so a
                // false isMatchCase ignores case.
                if (match(property, quickFindString, !isMatchCase)) {
                    return true;
                }
            } else if (quickFindAttr == QUICKFIND_VALUE) {

                if (value != null &&
                        match(value.toString(), quickFindString, !isMatchCase)) {
                    return true;
                }
            } else { // QUICKFIND_EITHER

                if (match(property, quickFindString, !isMatchCase) ||
                       (value != null &&
                           match(value.toString(), quickFindString, !isMatchCase))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Transient property names start with "##".
     */
    private boolean isTransientProperty(String propertyName) {

        if (propertyName != null && propertyName.startsWith("##")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if other occurs anywhere within target.
     */
    private boolean match(String target, String other, boolean caseInsensitive)
    {
        if (target == null || other == null ) {
            return false;
        }

        int targetLength = target.length();
        int otherLength = other.length();

        // The start offset only runs while the whole query still fits, so a query longer than
        // target never enters the loop and yields false. For example, "apt" in "Caption" tries
        // offsets 0 to 4 and matches at 1. An empty query matches at offset 0 for any non-null
        // target.
        for (int i = 0; i < targetLength - otherLength + 1; i++) {

            if (target.regionMatches(caseInsensitive, i, other, 0, otherLength)) {
               return true;
            }
        }

        return false;
    }
}
