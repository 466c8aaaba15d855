package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

/**
 * a pair that contains a Test Object className and its associated canonical name
 * used for building a collection of them and returning them from spy land.
 */
public class TestObjectItem {
    private final static FtDebug debug = new FtDebug("TestObjectItem");

    private String canonicalname = null;
    private String classname = null;
    
    /**
     * Either name may be null; no check is made.
     */
    public TestObjectItem(String canonicalname, String classname) {
        this.canonicalname = canonicalname;
        this.classname = classname;
    }

    public String getCanonicalName() { return canonicalname; }
    public String getClassname() { return classname; }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Example: names ".Button" and "Btn" give "TestObjectItem canonicalname=.Button
        // classname=Btn".
        StringBuffer buf = new StringBuffer("TestObjectItem");
        buf.append(" canonicalname="+getCanonicalName());
        buf.append(" classname="+getClassname());
        return buf.toString();
    }
}
