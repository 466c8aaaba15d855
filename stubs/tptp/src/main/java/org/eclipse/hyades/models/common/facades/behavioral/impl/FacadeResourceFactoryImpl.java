// Stand-in for the Eclipse TPTP (Hyades) facade resource factory (not served by any registry): an EMF
// Resource.Factory whose resources keep the test model as XMI.
package org.eclipse.hyades.models.common.facades.behavioral.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.hyades.models.common.testprofile.impl.Common_TestprofilePackageImpl;

public class FacadeResourceFactoryImpl extends XMIResourceFactoryImpl {
	@Override
	public Resource createResource(URI uri) {
		// the test-profile package must be registered before a suite file is read
		Common_TestprofilePackageImpl.init();
		return super.createResource(uri);
	}
}
