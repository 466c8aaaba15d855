// Stand-in for the test workbench recorder's client decorator extension (not served): prepares a
// client before recording and undoes it after.
package com.ibm.rational.test.lt.recorder.core.extensibility;

import org.eclipse.core.runtime.IStatus;

public interface IClientDecorator {

	void init(IClientDecoratorContext context);

	IStatus decorate();

	IStatus undecorate();
}
