/*
 * Stores an ApplicationList through the value framework as a flat series of items, each named
 * "Application". Reading rebuilds a fresh list through ApplicationList.add, so entries come back
 * ordered by name, and any duplicate names are renamed rather than kept twice.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class ApplicationListValue implements IManageValueClass {
	/**
	 * getClassName and getCanonicalName report these strings to the framework.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.services.ApplicationList";
	private static final String CANONICALNAME = ".ApplicationList";
	private static final String APPLICATION = "Application";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		ApplicationList applicationList = (ApplicationList) theObject;

		// A null list writes no items at all.
		if (applicationList != null) {
			Vector<Application> applications = applicationList.getApplications();

			int length = applications.size();

			for (int i = 0; i < length; i++) {
				persist.write(APPLICATION, applications.elementAt(i));
			}
		}
	}

	/**
	 * The positional stream has no field names, so every item is cast to Application, and any
	 * other type throws ClassCastException.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Create empty object to populate
		ApplicationList applicationList = new ApplicationList();

		int count = persist.getItemCount();

		for (int i = 0; i < count; i++) {
			// Retrieve next item in the stream
			Application app = (Application) persist.read(i);
			// Add application into the application list
			applicationList.add(app);
		}

		return applicationList;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		// Create empty object to populate
		ApplicationList applicationList = new ApplicationList();

		int count = persist.getItemCount();

		for (int i = 0; i < count; i++) {
			// Retrieve the field name
			String element = persist.getName(i);
			// Is field name "Application"
			if (element.equals(APPLICATION)) {
				// Retrieve next item in the stream
				Application app = (Application) persist.read(i);
				// Add application into the application list
				applicationList.add(app);
			}
		}
		return applicationList;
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
