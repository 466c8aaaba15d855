// Stand-in for the Eclipse TPTP (Hyades) test-profile model package (not served by any registry): a
// small EMF package of its own, made at run time, holding what 004_com keeps in a test suite file.
package org.eclipse.hyades.models.common.testprofile.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The test-profile package: a TPFTestSuite (name, description, type, its implementor and a list of
 * named properties other models attach to the suite), a TPFImplementor (the resource, e.g. the
 * script source, that implements the suite) and a TPFProperty (name, value). init() makes and
 * registers the package once; the resource factory calls it before a suite file is read.
 */
public class Common_TestprofilePackageImpl extends EPackageImpl {
	public static final String eNS_URI = "urn:stand-in:org.eclipse.hyades.models.common.testprofile";
	public static final String eNAME = "Common_Testprofile";
	public static final String eNS_PREFIX = "Common_Testprofile";

	private static Common_TestprofilePackageImpl instance;

	private final EClass testSuite;
	private final EClass implementor;
	private final EClass property;

	private Common_TestprofilePackageImpl() {
		setName(eNAME);
		setNsURI(eNS_URI);
		setNsPrefix(eNS_PREFIX);
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		implementor = eClass("TPFImplementor");
		attribute(implementor, "resource");
		property = eClass("TPFProperty");
		attribute(property, "name");
		attribute(property, "value");
		testSuite = eClass("TPFTestSuite");
		attribute(testSuite, "name");
		attribute(testSuite, "description");
		attribute(testSuite, "type");
		EReference impl = ecore.createEReference();
		impl.setName("implementor");
		impl.setEType(implementor);
		impl.setContainment(true);
		testSuite.getEStructuralFeatures().add(impl);
		EReference props = ecore.createEReference();
		props.setName("properties");
		props.setEType(property);
		props.setContainment(true);
		props.setUpperBound(-1);
		testSuite.getEStructuralFeatures().add(props);
		setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				return eClass == testSuite ? new TPFTestSuiteImpl() : super.create(eClass);
			}
		});
	}

	private EClass eClass(String name) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass owner, String name) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(a);
	}

	/** Makes the package and registers it under its namespace URI, once. */
	public static synchronized Common_TestprofilePackageImpl init() {
		if (instance == null) {
			instance = new Common_TestprofilePackageImpl();
			EPackage.Registry.INSTANCE.put(eNS_URI, instance);
		}
		return instance;
	}

	public EClass getTPFTestSuite() { return testSuite; }
	public EClass getTPFImplementor() { return implementor; }
	public EClass getTPFProperty() { return property; }
}
