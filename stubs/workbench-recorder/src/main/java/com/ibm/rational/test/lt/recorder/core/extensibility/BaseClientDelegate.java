// Stand-in for the test workbench recorder's client delegate base (not served): the recorder
// hands the client its context through init before start.
package com.ibm.rational.test.lt.recorder.core.extensibility;

public abstract class BaseClientDelegate implements IClientDelegate {

	private IClientContext context;

	public void init(IClientContext context) {
		this.context = context;
	}

	public IClientContext getContext() {
		return context;
	}
}
