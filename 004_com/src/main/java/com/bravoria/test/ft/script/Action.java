package com.bravoria.test.ft.script;

/**
 * <h3>Overview</h3>
 * The Action class names what a test object method does with a subitem: selecting, checking,
 * scrolling, expanding or collapsing it. RationalTestScriptConstants holds one constant per
 * action (SELECT, CHECK, SCROLL_PAGEUP, EXPAND_AND_SELECT, ...), created with the methods below.
 */
public class Action
{
  /**
   * The integer values index NAMES, so their order and the array order must stay in step.
   */
  private static final int SELECT = 0;
  private static final int DESELECT = 1;
  private static final int EXTEND_SELECT = 2;
  private static final int DESELECT_ALL = 3;
  private static final int CHECK = 4;
  private static final int UNCHECK = 5;
  private static final int UNDETERMINED = 6;
  private static final int SCROLL_PAGEUP = 7;
  private static final int SCROLL_PAGEDOWN = 8;
  private static final int SCROLL_PAGELEFT = 9;
  private static final int SCROLL_PAGERIGHT = 10;
  private static final int SCROLL_LINEUP = 11;
  private static final int SCROLL_LINEDOWN = 12;
  private static final int SCROLL_LINELEFT = 13;
  private static final int SCROLL_LINERIGHT = 14;
  private static final int EXPAND = 15;
  private static final int EXPAND_AND_SELECT = 16;
  private static final int EXPAND_AND_EXTEND_SELECT = 17;
  private static final int COLLAPSE = 18;
  private static final int COLLAPSE_AND_SELECT = 19;
  private static final int COLLAPSE_AND_EXTEND_SELECT = 20;
  private static final String[] NAMES = {
    "SELECT",
    "DESELECT",
    "EXTEND_SELECT",
    "DESELECT_ALL",
    "CHECK",
    "UNCHECK",
    "UNDETERMINED",
    "SCROLL_PAGEUP",
    "SCROLL_PAGEDOWN",
    "SCROLL_PAGELEFT",
    "SCROLL_PAGERIGHT",
    "SCROLL_LINEUP",
    "SCROLL_LINEDOWN",
    "SCROLL_LINELEFT",
    "SCROLL_LINERIGHT",
    "EXPAND",
    "EXPAND_AND_SELECT",
    "EXPAND_AND_EXTEND_SELECT",
    "COLLAPSE",
    "COLLAPSE_AND_SELECT",
    "COLLAPSE_AND_EXTEND_SELECT"
  };

  private final int action;

  private Action(int action)
  {
    this.action = action;
  }

  /**
   * @return a new Action for SELECT
   */
  public static Action select()
  {
    return new Action(SELECT);
  }

  /**
   * @return a new Action for DESELECT
   */
  public static Action deselect()
  {
    return new Action(DESELECT);
  }

  /**
   * @return a new Action for EXTEND_SELECT
   */
  public static Action extendSelect()
  {
    return new Action(EXTEND_SELECT);
  }

  /**
   * @return a new Action for DESELECT_ALL
   */
  public static Action deselectAll()
  {
    return new Action(DESELECT_ALL);
  }

  /**
   * @return a new Action for CHECK
   */
  public static Action check()
  {
    return new Action(CHECK);
  }

  /**
   * @return a new Action for UNCHECK
   */
  public static Action uncheck()
  {
    return new Action(UNCHECK);
  }

  /**
   * @return a new Action for UNDETERMINED
   */
  public static Action undetermined()
  {
    return new Action(UNDETERMINED);
  }

  /**
   * @return a new Action for SCROLL_PAGEUP
   */
  public static Action scrollPageUp()
  {
    return new Action(SCROLL_PAGEUP);
  }

  /**
   * @return a new Action for SCROLL_PAGEDOWN
   */
  public static Action scrollPageDown()
  {
    return new Action(SCROLL_PAGEDOWN);
  }

  /**
   * @return a new Action for SCROLL_PAGELEFT
   */
  public static Action scrollPageLeft()
  {
    return new Action(SCROLL_PAGELEFT);
  }

  /**
   * @return a new Action for SCROLL_PAGERIGHT
   */
  public static Action scrollPageRight()
  {
    return new Action(SCROLL_PAGERIGHT);
  }

  /**
   * @return a new Action for SCROLL_LINEUP
   */
  public static Action scrollLineUp()
  {
    return new Action(SCROLL_LINEUP);
  }

  /**
   * @return a new Action for SCROLL_LINEDOWN
   */
  public static Action scrollLineDown()
  {
    return new Action(SCROLL_LINEDOWN);
  }

  /**
   * @return a new Action for SCROLL_LINELEFT
   */
  public static Action scrollLineLeft()
  {
    return new Action(SCROLL_LINELEFT);
  }

  /**
   * @return a new Action for SCROLL_LINERIGHT
   */
  public static Action scrollLineRight()
  {
    return new Action(SCROLL_LINERIGHT);
  }

  /**
   * @return a new Action for EXPAND
   */
  public static Action expand()
  {
    return new Action(EXPAND);
  }

  /**
   * @return a new Action for EXPAND_AND_SELECT
   */
  public static Action expandAndSelect()
  {
    return new Action(EXPAND_AND_SELECT);
  }

  /**
   * @return a new Action for EXPAND_AND_EXTEND_SELECT
   */
  public static Action expandAndExtendSelect()
  {
    return new Action(EXPAND_AND_EXTEND_SELECT);
  }

  /**
   * @return a new Action for COLLAPSE
   */
  public static Action collapse()
  {
    return new Action(COLLAPSE);
  }

  /**
   * @return a new Action for COLLAPSE_AND_SELECT
   */
  public static Action collapseAndSelect()
  {
    return new Action(COLLAPSE_AND_SELECT);
  }

  /**
   * @return a new Action for COLLAPSE_AND_EXTEND_SELECT
   */
  public static Action collapseAndExtendSelect()
  {
    return new Action(COLLAPSE_AND_EXTEND_SELECT);
  }

  /**
   * @return the name of the action, the name of its RationalTestScriptConstants constant
   */
  public String toString()
  {
    return NAMES[action];
  }

  public boolean equals(Object right)
  {
    return right instanceof Action && ((Action)right).action == action;
  }

  public int hashCode()
  {
    return action;
  }
}
