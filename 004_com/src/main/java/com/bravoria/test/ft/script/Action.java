// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import org.eclipse.emf.common.util.EList;

public class Action {
  public Action() {}
  public static Action select() { return null; }
  public static Action deselect() { return null; }
  public static Action extendSelect() { return null; }
  public static Action deselectAll() { return null; }
  public static Action check() { return null; }
  public static Action uncheck() { return null; }
  public static Action undetermined() { return null; }
  public static Action scrollPageUp() { return null; }
  public static Action scrollPageDown() { return null; }
  public static Action scrollPageLeft() { return null; }
  public static Action scrollPageRight() { return null; }
  public static Action scrollLineUp() { return null; }
  public static Action scrollLineDown() { return null; }
  public static Action scrollLineLeft() { return null; }
  public static Action scrollLineRight() { return null; }
  public static Action expand() { return null; }
  public static Action expandAndSelect() { return null; }
  public static Action expandAndExtendSelect() { return null; }
  public static Action collapse() { return null; }
  public static Action collapseAndSelect() { return null; }
  public static Action collapseAndExtendSelect() { return null; }
  public org.eclipse.emf.common.util.EList getArgument() { return null; }
}
