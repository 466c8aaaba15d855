// Stand-in for the Eclipse TPTP (Hyades) behavioral facade factory (not served by any registry):
// creates and loads test suites of the stand-in test-profile model.
package org.eclipse.hyades.models.common.facades.behavioral.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.testprofile.impl.Common_TestprofilePackageImpl;
import org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl;

public class HyadesFactory {
	public static final HyadesFactory INSTANCE = new HyadesFactory();

	/** A new, empty test suite held by the given resource (saving the resource writes it). */
	public ITestSuite createTestSuite(Resource resource) {
		TPFTestSuiteImpl suite = new TPFTestSuiteImpl();
		resource.getContents().add(suite);
		return suite;
	}

	/**
	 * Reads the suite file (an absolute path) through the resource factory registered for its
	 * suffix; null when the file holds no test suite. A file that can't be read throws.
	 */
	public ITestSuite loadTestSuite(String path) {
		Common_TestprofilePackageImpl.init();
		Resource resource = new ResourceSetImpl().getResource(URI.createFileURI(path), true);
		for (EObject o : resource.getContents())
			if (o instanceof TPFTestSuiteImpl)
				return (ITestSuite) o;
		return null;
	}

	/**
	 * Gives the suite a new implementor, replacing any it had. The flag the callers pass (true) does
	 * not change anything here.
	 */
	public IImplementor createImplementor(ITestSuite testSuite, boolean flag) {
		TPFTestSuiteImpl suite = (TPFTestSuiteImpl) testSuite;
		EObject implementor = EcoreUtil.create(Common_TestprofilePackageImpl.init().getTPFImplementor());
		suite.eSet(suite.eClass().getEStructuralFeature("implementor"), implementor);
		return suite.getImplementor();
	}
}
