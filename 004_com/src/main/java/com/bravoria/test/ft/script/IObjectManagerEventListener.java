// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public interface IObjectManagerEventListener {
  default Object onVpFailure(Object a0) { return null; }
  default Object onRecognitionWarning(Object a0, Object a1, Object a2) { return null; }
  default Object onUnexpectedActiveWindow(Object a0) { return null; }
  default Object onObjectNotFound(Object a0) { return null; }
  default Object onAmbiguousRecognition(Object a0, Object a1, Object a2) { return null; }
  default Object onSubitemNotFound(Object a0, Object a1, Object a2) { return null; }
  default Object onTestObjectMethodException(Object a0, Object a1) { return null; }
}
