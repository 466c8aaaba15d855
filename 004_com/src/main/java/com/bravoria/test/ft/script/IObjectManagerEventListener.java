package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

/**
 * Receives the playback events of the object manager (ObjectManagerInternal.setEventListener);
 * RationalTestScript implements it so that scripts can override the handlers.
 */
public interface IObjectManagerEventListener {
  void onVpFailure(IFtVerificationPoint vp);

  void onRecognitionWarning(ITestObjectMethodState testObjectMethodState, TestObject foundObject, int score);

  void onUnexpectedActiveWindow(ITestObjectMethodState testObjectMethodState);

  void onObjectNotFound(ITestObjectMethodState testObjectMethodState);

  void onAmbiguousRecognition(ITestObjectMethodState testObjectMethodState, TestObject[] choices, int[] scores);

  void onSubitemNotFound(ITestObjectMethodState testObjectMethodState, TestObject foundObject, String subitemDescription);

  void onTestObjectMethodException(ITestObjectMethodState testObjectMethodState, TestObject testObject);
}
