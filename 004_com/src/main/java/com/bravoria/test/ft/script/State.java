package com.bravoria.test.ft.script;

/**
 * <h3>Overview</h3>
 * The State class represents the selection state of a test object or a subitem:
 * NOT_SELECTED, SELECTED or INDETERMINATE (see RationalTestScriptConstants). A state prints as its
 * name, and construct reads that name back, which is how states are kept in datapools and
 * datasets.
 */
public class State
{
  /**
   * The integer values index NAMES, so their order and the array order must stay in step.
   */
  private static final int NOT_SELECTED = 0;
  private static final int SELECTED = 1;
  private static final int INDETERMINATE = 2;
  private static final String[] NAMES = {
    "NOT_SELECTED", "SELECTED", "INDETERMINATE"
  };

  private final int state;

  private State(int state)
  {
    this.state = state;
  }

  /**
   * Creates a State object with a NOT_SELECTED state
   * @return the new State object
   */
  public static State notSelected()
  {
    return new State(NOT_SELECTED);
  }

  /**
   * Creates a State object with a SELECTED state
   * @return the new State object
   */
  public static State selected()
  {
    return new State(SELECTED);
  }

  /**
   * Creates a State object with an INDETERMINATE state
   * @return the new State object
   */
  public static State indeterminate()
  {
    return new State(INDETERMINATE);
  }

  /**
   * Returns the names of the states, in the form toString gives them
   * @return String array containing the names
   */
  public static String[] getStateNames()
  {
    return NAMES.clone();
  }

  /**
   * Construct a State from its name, as toString gives it (case is ignored)
   * @param state the name of the state
   * @return the new State object, or null if the name is no state's name
   */
  public static State construct(String state)
  {
    for (int i = 0; i < NAMES.length; i++)
    {
      if (NAMES[i].equalsIgnoreCase(state))
        return new State(i);
    }
    return null;
  }

  public String toString()
  {
    return NAMES[state];
  }

  public boolean equals(Object right)
  {
    return right instanceof State && ((State)right).state == state;
  }

  public int hashCode()
  {
    return state;
  }
}
