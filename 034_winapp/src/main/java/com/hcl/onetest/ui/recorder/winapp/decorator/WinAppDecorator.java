/*
 * Client decorator that changes nothing: init ignores its context, and decorate and undecorate
 * both return the OK status.
 */
package com.hcl.onetest.ui.recorder.winapp.decorator;

import com.ibm.rational.test.lt.recorder.core.extensibility.IClientDecorator;
import com.ibm.rational.test.lt.recorder.core.extensibility.IClientDecoratorContext;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WinAppDecorator implements IClientDecorator
{
	@Override
	public void init(IClientDecoratorContext context)
	{
	}

	@Override
	public IStatus decorate()
	{
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undecorate()
	{
		return Status.OK_STATUS;
	}
}
