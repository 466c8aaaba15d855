/*
 * Declares one run step that may throw RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

public interface ICmdLineObject {

	public void run() throws RationalTestException;
}
