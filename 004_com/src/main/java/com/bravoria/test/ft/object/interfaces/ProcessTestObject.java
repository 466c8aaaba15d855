// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;


public class ProcessTestObject {
  public ProcessTestObject() {}
  public ProcessTestObject(Object a0) {}
  public long getProcessId() { return 0; }
  public Object unregister() { return null; }
  public String kill() { return null; }
}
