package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * The simplified script ("visual script") model: a script holds test elements (test objects with
 * their actions, verification points, groups of elements per top-level window) and the
 * top-level windows its elements refer to. The model is saved as XMI in the script's ".rftss"
 * file. {@link #init()} registers the model and the file suffix so that any resource set can
 * load and save such files; the factories call it, and so does every place that loads a model
 * file through a plain resource set.
 */
public final class VisualscriptPackage {
	public static final String eNAME = "visualscript";
	public static final String eNS_URI = "urn:bravoria:ft:visualscript";
	public static final String eNS_PREFIX = "visualscript";
	/** The suffix of simplified script files (FileManager type 41). */
	public static final String FILE_SUFFIX = "rftss";

	public static final EPackage eINSTANCE;
	public static final EClass TEST_ELEMENT;
	public static final EClass TEST_ELEMENT_GROUP;
	public static final EClass GROUP;
	public static final EClass TOP_LEVEL_WINDOW_GROUP;
	public static final EClass RFT_SCRIPT;
	public static final EClass PROXY_METHOD;
	public static final EClass ACTION;
	public static final EClass ARGUMENT;
	public static final EClass VP_METHOD;
	public static final EClass VP_PERFORM_TEST;
	public static final EClass TOP_LEVEL_WINDOW;

	private static final EcoreFactory F = EcoreFactory.eINSTANCE;

	static {
		EPackage p = F.createEPackage();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);
		TEST_ELEMENT = eClass(p, "TestElement", true);
		TEST_ELEMENT_GROUP = eClass(p, "TestElementGroup", true, TEST_ELEMENT);
		GROUP = eClass(p, "Group", false, TEST_ELEMENT_GROUP);
		TOP_LEVEL_WINDOW_GROUP = eClass(p, "TopLevelWindowGroup", false, GROUP);
		RFT_SCRIPT = eClass(p, "RFTScript", false, TEST_ELEMENT_GROUP);
		PROXY_METHOD = eClass(p, "ProxyMethod", false, TEST_ELEMENT);
		ACTION = eClass(p, "Action", false);
		ARGUMENT = eClass(p, "Argument", false);
		VP_METHOD = eClass(p, "VPMethod", false, TEST_ELEMENT);
		VP_PERFORM_TEST = eClass(p, "VPPerformTest", false, TEST_ELEMENT);
		TOP_LEVEL_WINDOW = eClass(p, "TopLevelWindow", false);

		attribute(TEST_ELEMENT, "elementType");
		reference(TEST_ELEMENT_GROUP, "testElements", TEST_ELEMENT, true, true);
		attribute(GROUP, "groupName");
		reference(TOP_LEVEL_WINDOW_GROUP, "topLevelWindow", TOP_LEVEL_WINDOW, false, false);
		reference(RFT_SCRIPT, "topLevelWindows", TOP_LEVEL_WINDOW, true, true);
		attribute(PROXY_METHOD, "name");
		attribute(PROXY_METHOD, "controlName");
		attribute(PROXY_METHOD, "role");
		attribute(PROXY_METHOD, "type");
		attribute(PROXY_METHOD, "domain");
		reference(PROXY_METHOD, "topLevelWindow", TOP_LEVEL_WINDOW, false, false);
		reference(PROXY_METHOD, "action", ACTION, true, true);
		attribute(ACTION, "name");
		reference(ACTION, "argument", ARGUMENT, true, true);
		reference(ARGUMENT, "testelement", TEST_ELEMENT, true, false);
		attribute(VP_METHOD, "vpname");
		attribute(VP_PERFORM_TEST, "vpName");
		attribute(TOP_LEVEL_WINDOW, "id");
		attribute(TOP_LEVEL_WINDOW, "name");

		p.setEFactoryInstance(new VisualscriptFactoryImpl());
		eINSTANCE = p;
	}

	private VisualscriptPackage() {}

	/** Registers the model and the ".rftss" suffix with the global EMF registries (once). */
	public static synchronized void init() {
		EPackage.Registry.INSTANCE.put(eNS_URI, eINSTANCE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent(FILE_SUFFIX, new XMIResourceFactoryImpl());
	}

	private static EClass eClass(EPackage p, String name, boolean isAbstract, EClass... supers) {
		EClass c = F.createEClass();
		c.setName(name);
		c.setAbstract(isAbstract);
		for (EClass s : supers)
			c.getESuperTypes().add(s);
		p.getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass c, String name) {
		EAttribute a = F.createEAttribute();
		a.setName(name);
		a.setEType(EcorePackage.Literals.ESTRING);
		c.getEStructuralFeatures().add(a);
	}

	private static void reference(EClass c, String name, EClass type, boolean containment, boolean many) {
		EReference r = F.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		r.setUpperBound(many ? -1 : 1);
		c.getEStructuralFeatures().add(r);
	}
}
