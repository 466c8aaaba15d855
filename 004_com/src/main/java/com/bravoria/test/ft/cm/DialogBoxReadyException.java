package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.RationalTestException;

/**
 * <PRE> Exception whose message is ready to be shown in a dialog box.
 *
 */
public class DialogBoxReadyException extends RationalTestException {

	/**
	 * Fixed serial version for this serializable exception class.
	 */
	private static final long serialVersionUID = 1L;

  /**
   * DialogBoxReadyException is the default constructor for this class.
   * <PRE>
   *
   */
  public DialogBoxReadyException() {
    super();
  }

  /**
   * DialogBoxReadyException constructs an exception object with 
   * the specified error message.
   * @param msg the error message.
   * <PRE>
   */
  public DialogBoxReadyException(String msg) {
    super(msg);
  }
  
  /**
   * Returns true if the exception carries no message, that is
   * toString() returns " " or an empty string.
   *
   */
  public boolean isEmpty() {
    String s = toString();
    // A null message shows up as " " by way of toString, so both forms mean no message.
    if (s.equals(" ") || s.length() == 0) {
      return true;
    }
    return false;
  }
  /**
   * Always returns a String (At least a space).
   *
   */
  public String toString() {
    // Never returns null, so the text can be shown in a dialog without a null check.
    String s = getMessage();
    if (s == null) {
      return " ";
    }
    else
      return s;
  }

}
