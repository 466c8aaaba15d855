package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.VisualscriptPackage;
import com.bravoria.test.ft.RationalTestException;

import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/** Loads simplified script models from their files. */
public class ModelHandler {
	public ModelHandler() {}

	/**
	 * The script model stored in the file; its resource stays attached so the script can be saved
	 * back. A file that can't be read as a script model is refused.
	 */
	public static RFTScript getRFTScript(String filePath) {
		VisualscriptPackage.init();
		Resource res = new ResourceSetImpl().createResource(URI.createFileURI(filePath));
		try {
			res.load(Collections.EMPTY_MAP);
		} catch (Exception e) {
			throw new RationalTestException(filePath + ": " + e.getMessage(), e);
		}
		if (res.getContents().isEmpty() || !(res.getContents().get(0) instanceof RFTScript))
			throw new RationalTestException(filePath + ": no simplified script");
		return (RFTScript) res.getContents().get(0);
	}
}
