// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class SpyPriorityQueue {
  public SpyPriorityQueue() {}
  public SpyPriorityQueue(Object a0, Object a1, Object a2) {}
  public Object getVector() { return null; }
  public Object addElement(Object a0, Object a1) { return null; }
  public int size() { return 0; }
  public Object valueAt(Object a0) { return null; }
  public Object removeElementAt(Object a0) { return null; }
  public boolean isEmpty() { return false; }
  public Object removeAllElements() { return null; }
}
