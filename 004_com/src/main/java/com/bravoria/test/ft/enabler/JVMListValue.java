/*
 * Converts a JVMList to and from the value persistence format. persistOut writes each JVM under
 * the element name "JVM". Each persistIn builds a new list and passes every JVM read through
 * addJVM. addJVM drops any JVM whose name or expanded path is already present, so a list read back
 * can hold fewer entries than were written.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Manages value type with portal for com.bravoria.test.ft.util.JVMList
 * class.<P>
 * 
 */
public class JVMListValue implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.util.JVMList";
    private static final String CANONICALNAME = ".JVMList";
    /**
     * Element name given to every JVM written, and the only name the named persistIn accepts.
     */
    private static final String JVM = "JVM";    


	/*
	 * @see IManageValueClass#persistOut(Object, IPersistOut)
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		int			i, length;
		JVMList jvmList = (JVMList)theObject;
		
		// A null list writes nothing.
		if (jvmList != null) {
			Vector<JVM> jvmListVector = jvmList.getJVMs();
			length = jvmListVector.size();
			for(i = 0; i < length; i++) {
				persist.write(JVM, jvmListVector.elementAt(i));
			}
		}
		else {
			return;
		}
	}
	
	/*
	 * @see IManageValueClass#persistIn(IPersistIn)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		int			i, count;
		JVMList		jvmList = new JVMList();

		count = persist.getItemCount();

		for (i = 0; i < count; i++) {
			// Every positional item is cast to JVM. Two items both named "J1" yield one entry,
			// because addJVM skips the duplicate name.
			jvmList.addJVM((JVM)persist.read(i));
		}

		return jvmList;
	}
	/*
	 * @see IManageValueClass#persistIn(IPersistInNamed)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int			i, count;
		JVMList jvmList = new JVMList();
		
		count = persist.getItemCount();		
		
		for (i = 0; i < count; i++) {
			String element = persist.getName(i);
			// Items under any other element name are skipped.
			if (element.equals(JVM)) {			
				jvmList.addJVM((JVM)persist.read(i));	
			}
		}
		
		return jvmList;
	}
	/*
	 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}
	
	/*
	 * @see IManageValueClass#createValue(Object)
	 */
	public Object createValue(Object sourceToCopy) {
		return null;
	}
	

	
	/*
	 * @see IManageValueClass#getCanonicalName()
	 */
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}
	
	/*
	 * @see IManageValueClass#getClassName()
	 */
	public String getClassName()
	{
		 return CLASSNAME;
	}
}
