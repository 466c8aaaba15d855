/*
 * Enum singleton holding one shared, ordered list of IFtFinalizer callbacks; package-only
 * finalizeAll runs them in insertion order.
 */
package com.bravoria.test.ft.application;

import java.util.ArrayList;

public enum FunctionalTestFinalizer {
	
	INSTANCE;
	
	private final ArrayList<IFtFinalizer> finalizer = new ArrayList<IFtFinalizer>();

	/**
	 * Duplicates are kept, so a finalizer added twice runs twice.
	 */
	public void addFtFinalizer(IFtFinalizer ftFinalizer) {
		if (ftFinalizer != null)
			finalizer.add(ftFinalizer);
	}
	
	public void removeFtFinalizer(IFtFinalizer ftFinalizer) {
		if (ftFinalizer != null)
			finalizer.remove(ftFinalizer);
	}

	void finalizeAll() {
		for (IFtFinalizer ftFinalize : finalizer) {
			ftFinalize.ftFinalize();
		}
	}
}
