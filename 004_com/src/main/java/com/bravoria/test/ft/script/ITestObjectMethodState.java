package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;

/**
 * The state of a test object method call being played back, given to the script's event handlers
 * (IObjectManagerEventListener); TestObjectMethodInvoker implements it.
 */
public interface ITestObjectMethodState {
  /**
   * @return The test object the method was called on.
   */
  TestObject getTestObject();

  /**
   * Asks for the test object to be looked for again before the method is retried.
   */
  void findObjectAgain();
}
