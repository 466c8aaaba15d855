/*
 * Converts a DPImportPreferences list of recently imported file names to and from its persisted
 * form. persistOut writes each name in list order under one element name. The two persistIn
 * methods read the items back into a new preferences object through its add method, which puts
 * each name at the front. Reading runs from the last item to the first, so the restored list comes
 * out in the saved order.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DPImportPreferencesValue implements IManageValueClass {

    protected static final FtDebug debug = new FtDebug("ui"); //$NON-NLS-1$
    
    /*
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DPImportPreferences"; //$NON-NLS-1$

    /*
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
     */
    private static final String CANONICALNAME = ".DpImportPrefs";     //$NON-NLS-1$

    private static final String ELEMENT = "importFile";

    public DPImportPreferencesValue() {
        super();
    }

    public String getClassName() {
        return CLASSNAME;
    }

    /**
     * Gets the persistable name of this type
     */
    public String getCanonicalName() {
        return CANONICALNAME;
    }

    public Object createValue(Object sourceToCopy) {
        return null;
    }

    public Object persistIn(final IPersistIn persistIn, IAuxiliaryDataManager auxData) {
    	DPImportPreferences out = new DPImportPreferences();
        int items = persistIn.getItemCount();
        // With three saved items this reads index 2, 1, 0, each added at the front, giving the
        // order 0, 1, 2; with twelve items the size cap in add drops the later ones, keeping items
        // 0 to 9.
        for (int index = items-1;index>=0;--index)	{
	        String ret = (String) persistIn.read(index) ;
	        out.add(ret);
        }
        return out;
    }

    public Object persistIn(final IPersistInNamed persistInNamed, IAuxiliaryDataManager auxData) {
    	DPImportPreferences out = new DPImportPreferences();
        int items = persistInNamed.getItemCount();
        // Same reverse reading as the unnamed overload above.
        for (int index = items-1;index>=0;--index)	{
	        String ret = (String) persistInNamed.read(index) ;
	        out.add(ret);
        }
        return out;
    }

    public void persistOut(Object theObject, final IPersistOut persistOut, IAuxiliaryDataManager auxData) {
        int count = 0;
    	DPImportPreferences caller = (DPImportPreferences) theObject;
        // A null object writes nothing.
        if(caller != null) {
        	count = caller.getCount();
        }
        for (int index=0;index < count; ++index ) {
           persistOut.write(ELEMENT, caller.getFileName(index));
        }
    }

    public int compare(Object obj1, Object obj2, ICompareValueClass compareValueClass) {
       return 0;
    }  

}
