package com.bravoria.test.ft.cm;

/**
 * <PRE> Exception thrown when a ClearCase operation fails.
 */
public class ClearCaseException extends DialogBoxReadyException {

	/**
	 * Fixed serial version for this serializable exception class.
	 */
	private static final long serialVersionUID = 1L;

  /**
   * ClearCaseException is the default constructor for this class.
   * <PRE>
   *
   */
  public ClearCaseException() {
    super();
  }

  /**
   * ClearCaseException constructs an exception object with 
   * the specified error message.
   * @param msg the error message.
   * <PRE>
   */
  public ClearCaseException(String msg) {
    super(msg);
  }
}
