/*
 * Converts a TestObjectManager2 to and from persisted form. Writing stores each of its
 * ComponentModel objects as a separate item named "ComponentModel". Reading builds a fresh manager
 * and adds every test object item of each read model under that model's name. The two persistIn
 * variants differ only in that the named one checks each item's element name first.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

public class TestObjectManager2Value implements IManageValueClass {
	private static final String CLASSNAME    = "com.bravoria.test.ft.sys.TestObjectManager2"; 
	private static final String CANONICALNAME  = ".TestObjectManager";
	private static final String COMPONENT_MODEL  = "ComponentModel";

	/**
	 * A null object writes nothing; otherwise items come out in the order getComponentModels
	 * enumerates them.
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		TestObjectManager2  testObjectManager = (TestObjectManager2) theObject;
		if (testObjectManager != null) {
			Enumeration<ComponentModel> e = testObjectManager.getComponentModels();
			while(e.hasMoreElements()) {
				persist.write(COMPONENT_MODEL, e.nextElement());
			}
		}
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		TestObjectManager2  testObjectManager = new TestObjectManager2();
		int max = persist.getItemCount();
		for(int i=0; i<max; i++) {
			ComponentModel componentModel = (ComponentModel) persist.read(i);
			Vector<TestObjectItem> testObjects = componentModel.getObjects();
			// A model with no object vector contributes nothing instead of failing.
			int size = (testObjects == null)?0:testObjects.size();
			for(int j=0; j<size; j++) {
				testObjectManager.add(componentModel.getName(), testObjects.elementAt(j));
			}
		}
		return testObjectManager;
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		TestObjectManager2  testObjectManager = new TestObjectManager2();
		int max = persist.getItemCount();
		for(int i=0; i<max; i++) {
			String element = persist.getName(i);
			// Any item not written under the "ComponentModel" name aborts the whole read with a
			// ConverterException, so the partly built manager is discarded.
			if (element.equals(COMPONENT_MODEL) == false) {
				String msg = Message.fmt("testobjectmanager2value.element_error", COMPONENT_MODEL, element);
				throw new ConverterException(msg);
			}
			ComponentModel componentModel = (ComponentModel) persist.read(i);
			Vector<TestObjectItem> testObjects = componentModel.getObjects();
			int size = (testObjects == null)?0:testObjects.size();
			for(int j=0; j<size; j++) {
				testObjectManager.add(componentModel.getName(), testObjects.elementAt(j));
			}
		}
		return testObjectManager;
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
