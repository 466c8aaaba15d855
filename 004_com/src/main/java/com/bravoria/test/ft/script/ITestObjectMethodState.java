// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;
import com.bravoria.test.ft.script.ITestObjectMethodState;

import com.bravoria.test.ft.object.interfaces.TestObject;

public interface ITestObjectMethodState {
  TestObject getTestObject();
  void findObjectAgain();
}
