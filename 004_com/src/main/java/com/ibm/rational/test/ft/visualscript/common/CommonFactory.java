package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;

/** Creates the groups of the simplified script model. */
public interface CommonFactory {
	public static final CommonFactory eINSTANCE = (CommonFactory) VisualscriptFactory.eINSTANCE;

	public TopLevelWindowGroup createTopLevelWindowGroup();
}
