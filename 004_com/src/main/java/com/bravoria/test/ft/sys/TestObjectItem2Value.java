package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * value manager which persists TestObjectItem objects
 */
public class TestObjectItem2Value implements IManageValueClass  {
       /** the class managed by this value manager */
    private final static String CLASSNAME = "com.bravoria.test.ft.sys.TestObjectItem";
    /** the canonical name of this ValueManager */
    private final static String CANONICALNAME = ".TestObject";

    /** the persisted name of the canonical name field */
    private final static String TESTOBJECTCANONICALNAME = "CanonicalName";
    /** the persisted name of the class name field */
    private final static String TESTOBJECT = "TestObject";

    /**
     * Write the supplied object to memory.  
     * If additional information is required that can not be taken from the object itself,
     * use the auxiliary data manager.  However first try to reconstruct the object
     * with just the information available in the object itself
     * 
     * @param theObject The data to be written.  The calling program always passes the
     * object encapsulated in an object.  Typically this can be cast to the object type
     * that the value manager is implementing.
     * @param persist Used for accessing values to put into persistent memory
     * @param auxData Allows the value manager to access auxiliary data manager
     * 
     */
    public void persistOut(final Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
        // The cast throws ClassCastException for any object that is not a TestObjectItem.
        final TestObjectItem testObjectItem = (TestObjectItem)theObject;        
        // The write order matters: the positional persistIn reads the canonical name at index 0
        // and the class name at index 1.
        persist.write(TESTOBJECTCANONICALNAME, testObjectItem.getCanonicalName());        
        persist.write(TESTOBJECT, testObjectItem.getClassname());
    }    

    /**
     * Read the supplied object from memory.  If necessary, obtain any
     * needed data from the auxiliary data manager before creating the
     * value class
     * 
     * @param persist Used for accessing values in persistent memory
     * @param auxData Allows the value manager to access auxiliary data manager
     * @return The created value object
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
     */
    public Object persistIn(final IPersistIn persist, IAuxiliaryDataManager auxData) {
        // The order here must match persistOut: canonical name first, then class name.
        final String canonicalname = (String)persist.read(0);
        final String classname = (String)persist.read(1);
        return new TestObjectItem(canonicalname, classname);
    }
    
    /**
     * Read the supplied object from memory.  If necessary, obtain any
     * needed data from the auxiliary data manager before creating the
     * value class
     * 
     * @param persist Used for accessing values in persistent memory
     * @param auxData Allows the value manager to access auxiliary data manager
     * @return The created value object
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
     */
    public Object persistIn(final IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        // These keys must match the names used in persistOut, or the fields read back as whatever
        // the persist layer returns for unknown keys.
        final String canonicalname = (String)persist.read(TESTOBJECTCANONICALNAME);
        final String classname = (String)persist.read(TESTOBJECT);
        return new TestObjectItem(canonicalname, classname);
    }
    
    /**
     * Compares two Value objects; this value manager always reports them as equal.
     * 
     * @param arg1 The first Value object to compare
     * @param arg2 The second Value object to compare
     * @param nested Use this callback to make a nested call into the value manager.
     * @return always 0
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
     */
    public int compare(Object arg1, Object arg2, ICompareValueClass nested) {
        // Any two items compare equal, so a check built on this value manager never reports a
        // difference.
        return 0;
    }
    
    /**
     * Creating values is not supported by this value manager.
     * 
     * @param opt_Source_To_Copy ignored
     * @return always null
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
     */
    public Object createValue(Object opt_Source_To_Copy) {
        // Callers must handle null; this manager cannot build or copy values.
        return null;
    }
    
    /**
     * Get the canonical name of this value manager
     * @return The canonical name of this value manager
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
     */
    public String getCanonicalName(){
        return CANONICALNAME;
    }
    
    /**
     * Get the full class name of the class that this value manager is managing
     * @return The full class name of the class that this value manager is managing
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
     */
    public String getClassName() {
        return CLASSNAME;
    }

}
