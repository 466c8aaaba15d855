// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** An unchecked failure of a datapool operation. */
public class DatapoolException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public DatapoolException() { super(); }
	public DatapoolException(String message) { super(message); }
	public DatapoolException(Throwable cause) { super(cause); }
	public DatapoolException(String message, Throwable cause) { super(message, cause); }
}
