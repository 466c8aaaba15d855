// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;


public interface IWindow {
  default String getText() { return null; }
  default long getPid() { return 0; }
  default Object close() { return null; }
  default IWindow getParent() { return null; }
  default IWindow getOwner() { return null; }
  default boolean isEnabled() { return false; }
  default String getWindowClassName() { return null; }
}
