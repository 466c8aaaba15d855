// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import org.eclipse.emf.common.util.EList;

public interface TopLevelWindowGroup {
  default Object setGroupName(Object a0) { return null; }
  default Object setTopLevelWindow(Object a0) { return null; }
  default org.eclipse.emf.common.util.EList getTestElements() { return null; }
  default TopLevelWindow getTopLevelWindow() { return null; }
}
