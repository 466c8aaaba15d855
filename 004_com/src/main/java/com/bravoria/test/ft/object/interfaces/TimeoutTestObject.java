// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;


public class TimeoutTestObject extends com.bravoria.test.ft.object.interfaces.TestObject {
  public TimeoutTestObject() {}
}
