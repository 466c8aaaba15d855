package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

/**
 * Command-line action that opens the object library tool, or brings an already open one to the
 * front.
 */
public class ObjectLibTool implements ICmdLineObject {
	boolean returnImmediately;

	public ObjectLibTool(boolean returnImmediately) {
		this.returnImmediately = returnImmediately;
	}

	public void run() {
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get(
				"ObjectLibTool");
		// A registered display that is still alive is activated so that no second one opens;
		// otherwise the tool opens, and returnImmediately is passed through.
		if ((ds != null) && (!ds.isDead()))
			ds.activate();
		else
			FtTools.INSTANCE.gestObjectLibTool().callStaticOpen(returnImmediately);
	}

	public String toString() {
		return new String("ObjectLibrary");
	}
}
