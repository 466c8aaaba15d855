package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;

/**
 * <h3>Overview</h3>
 * The NetCheckedState class represents the possible Checked states for 
 * a checkbox or check box based test object. The state
 * can be specified by using a NetCheckedState constant, calling a constructor
 * method, or by specifying an integer which represents the state. 
 * 
 * <p>As an example,  <code>NetCheckedState.notChecked()</code> will create a new 
 * NetCheckedState object with NOT_CHECKED state. 
 * 
 * <p>
 * Valid states are NetCheckedState.CHECKED, NetCheckedState.NOT_CHECKED and NetCheckedState.INDETERMINATE.
 * <p><hr><br>
 * 
 */
public class NetCheckedState
{
  /**
   * The integer values are public through construct, getState and updateState, and they index
   * NAMES and I18N_NAMES, so their order and the array order must stay in step.
   */
  private static final int CHECKED = 0;
  private static final int NOT_CHECKED = 1;
  private static final int INDETERMINATE = 2;
  private static final String[] NAMES = {
    "CHECKED", "NOT_CHECKED", "INDETERMINATE"
  };
  /**
   * The localized names are resolved once, when the class loads.
   */
  private static final String[] I18N_NAMES = {
  	Message.fmt("script.netcheckedstate.checked"),
  	Message.fmt("script.netcheckedstate.not_checked"),
  	Message.fmt("script.netcheckedstate.indeterminate")
  };

  private int state = INDETERMINATE;

  private NetCheckedState(int state) {
    // Any out-of-range value, such as -1 or 3, is quietly mapped to INDETERMINATE instead of being
    // rejected, so state always stays within 0 to 2.
    if(state < CHECKED || state > INDETERMINATE) state = INDETERMINATE;
    this.state = state;
  }

  /**
   * Creates a NetCheckedState object with a NOT_CHECKED state
   * @return the new NetCheckedState object
   */
  public static NetCheckedState notChecked()
  {
    return new NetCheckedState(NOT_CHECKED);
  }

  /**
   * Return whether the state indicates NOT_CHECKED.
   * @return true if this NetCheckedState specifies NOT_CHECKED or false if not
   */
  public boolean isNotChecked()
  { if(state == NOT_CHECKED) return true;
    else return false;
  }

  /**
   * Creates a NetCheckedState object with a CHECKED state
   * @return the new NetCheckedState object
   */
  public static NetCheckedState checked()
  {
    return new NetCheckedState(CHECKED);
  }

  /**
   * Return whether the state indicates CHECKED.
   * @return true if this NetCheckedState specifies CHECKED or false if not
   */
  public boolean isChecked()
  { if(state == CHECKED) return true;
    else return false;
  }

  /**
   * Creates a NetCheckedState object with a INDETERMINATE state
   * @return the new NetCheckedState object
   */
  public static NetCheckedState indeterminate()
  {
    return new NetCheckedState(INDETERMINATE);
  }

  /**
   * Return whether the state indicates INDETERMINATE.
   * @return true if this NetCheckedState specifies INDETERMINATE or false if not
   */
  public boolean isIndeterminate()
  { if(state == INDETERMINATE) return true;
    else return false;
  }

  /**
   * Construct a NetCheckedState from an integer state
   * @return the new NetCheckedState object
   */
  public static NetCheckedState construct(int state)
  {
    // Out-of-range input is not an error and yields INDETERMINATE; construct(7) returns the same
    // state as indeterminate().
    return new NetCheckedState(state);
  }

/**
 * Returns the NetCheckedState as an integer
 * 
 * Valid values are:
 * 0 - CHECKED
 * 1 - NOT_CHECKED
 * 2 - INDETERMINATE
 * 
 * @return the state as an integer
 */
  public int getState(){ return state; }

  /**
   * Returns i18n'ed names of string values of state
   * @return String[] String array containing names
   */
  public static String[] getStateText()
  { return I18N_NAMES; }


  /**
   * Changes the state of this NetCheckedState object
   * @param newState the state to apply
   */
  public void updateState(int newState)
  {
    // This applies the same clamp as the constructor; toString relies on it to index NAMES safely.
    if(newState < CHECKED || newState > INDETERMINATE) newState = INDETERMINATE;
    state = newState;
  }


  public String toString()
  { return NAMES[state];
  }

  /**
   * Equality compares only the state value; hashCode is not overridden to match.
   */
  public boolean equals(Object right)
  { if(!(right instanceof NetCheckedState))
    { return false;
    }
    // Once the instanceof test has passed, right cannot be null.
    return (right != null) ? state == ((NetCheckedState)right).state : false;
  }
}
