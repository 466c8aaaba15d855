// Stand-in for the test workbench recorder's message base type (not served): what recorder
// clients dispatch and recorder delegates receive.
package com.ibm.rational.test.lt.recorder.core.message;

import java.io.Serializable;

public abstract class Message implements Serializable {
	private static final long serialVersionUID = 1L;
}
