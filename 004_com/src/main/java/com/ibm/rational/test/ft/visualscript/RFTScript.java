package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import org.eclipse.emf.common.util.EList;

/** The root of a simplified script model: its elements and the top-level windows they use. */
public interface RFTScript extends TestElementGroup {
	public EList<TopLevelWindow> getTopLevelWindows();
}
