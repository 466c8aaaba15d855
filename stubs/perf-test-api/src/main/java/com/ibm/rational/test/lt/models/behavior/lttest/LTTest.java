// Stand-in for the performance-test product's LT test (not served by any registry): the LT view of a
// TPTP test suite, keeping its type, properties and features as named properties of the suite
// (prefix "lttest."), so they are saved and loaded with the suite file.
package com.ibm.rational.test.lt.models.behavior.lttest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class LTTest {
	static final String TYPE = "lttest.type";
	static final String PROPERTY = "lttest.property.";
	static final String FEATURE = "lttest.feature";
	static final String ANNOTATED_FEATURE = "lttest.annotation.feature";

	private final EObject suite;
	private LTResources resources = new LTResources();

	LTTest(ITestSuite testSuite) {
		suite = (EObject) testSuite;
	}

	public void setType(String type) {
		remove(TYPE);
		add(TYPE, type);
	}

	/** The properties saved with the test, null when it has none. */
	public LTProperties getProperties() {
		LTProperties properties = null;
		for (EObject p : entries()) {
			String name = (String) value(p, "name");
			if (name != null && name.startsWith(PROPERTY)) {
				if (properties == null)
					properties = new LTProperties();
				properties.setProperty(name.substring(PROPERTY.length()), (String) value(p, "value"));
			}
		}
		return properties;
	}

	public void setProperties(LTProperties properties) {
		remove(PROPERTY);
		for (String name : properties.names())
			add(PROPERTY + name, properties.getStringProperty(name));
	}

	public LTResources getResources() {
		return resources;
	}

	/** Takes the resources as the test's own and saves their features with it. */
	public void setResources(LTResources resources) {
		this.resources = resources;
		remove(FEATURE);
		for (Object feature : resources.getFeatures())
			add(FEATURE, ((LTFeature) feature).getValue());
	}

	/** Drops every LT entry from the suite. */
	void clear() {
		remove("lttest.");
	}

	/** Reads the features saved in the suite into the resources. */
	@SuppressWarnings("unchecked")
	void read() {
		for (EObject p : entries())
			if (FEATURE.equals(value(p, "name"))) {
				LTFeature feature = new LTFeature();
				feature.setValue((String) value(p, "value"));
				resources.getFeatures().add(feature);
			}
	}

	/** Adds a named property to the suite. */
	void add(String name, String value) {
		EObject p = EcoreUtil.create(entryClass());
		p.eSet(p.eClass().getEStructuralFeature("name"), name);
		p.eSet(p.eClass().getEStructuralFeature("value"), value);
		entries().add(p);
	}

	/** Removes the suite's properties named so, or starting so when the name ends with a dot. */
	void remove(String name) {
		for (Iterator<EObject> i = entries().iterator(); i.hasNext();) {
			String n = (String) value(i.next(), "name");
			if (name.equals(n) || (name.endsWith(".") && n != null && n.startsWith(name)))
				i.remove();
		}
	}

	@SuppressWarnings("unchecked")
	private List<EObject> entries() {
		return (List<EObject>) suite.eGet(suite.eClass().getEStructuralFeature("properties"));
	}

	private EClass entryClass() {
		return ((EReference) suite.eClass().getEStructuralFeature("properties")).getEReferenceType();
	}

	private static Object value(EObject o, String feature) {
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	List<String> featureValues() {
		List<String> values = new ArrayList<String>();
		for (Object feature : resources.getFeatures())
			values.add(((LTFeature) feature).getValue());
		return values;
	}
}
