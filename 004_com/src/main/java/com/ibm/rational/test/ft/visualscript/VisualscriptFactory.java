package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.ecore.EFactory;

/** Creates the elements of the simplified script model. */
public interface VisualscriptFactory extends EFactory {
	public static final VisualscriptFactory eINSTANCE = (VisualscriptFactory) VisualscriptPackage.eINSTANCE.getEFactoryInstance();

	public ProxyMethod createProxyMethod();

	public Action createAction();

	public Argument createArgument();

	public VPMethod createVPMethod();

	public VPPerformTest createVPPerformTest();
}
