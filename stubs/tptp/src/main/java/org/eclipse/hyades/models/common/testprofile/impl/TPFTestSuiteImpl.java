// Stand-in for the Eclipse TPTP (Hyades) test suite model object (not served by any registry): an EMF
// object of the stand-in test-profile package, persisted in the resource that holds it.
package org.eclipse.hyades.models.common.testprofile.impl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class TPFTestSuiteImpl extends DynamicEObjectImpl implements ITestSuite {
	public TPFTestSuiteImpl() {
		super(Common_TestprofilePackageImpl.init().getTPFTestSuite());
	}

	public String getName() { return (String) get("name"); }
	public void setName(String name) { set("name", name); }
	public String getDescription() { return (String) get("description"); }
	public void setDescription(String description) { set("description", description); }
	public String getType() { return (String) get("type"); }
	public void setType(String type) { set("type", type); }

	/** The implementor of the suite, null until one is created. */
	public IImplementor getImplementor() {
		final EObject implementor = (EObject) get("implementor");
		if (implementor == null)
			return null;
		return resource -> implementor.eSet(implementor.eClass().getEStructuralFeature("resource"), resource);
	}

	private Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	private void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}
}
