// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;

public interface ITestObjectMethodState {
  default TestObject getTestObject() { return null; }
  default void findObjectAgain() { }
}
