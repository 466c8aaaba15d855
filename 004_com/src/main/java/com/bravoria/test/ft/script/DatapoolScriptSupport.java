// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetRow;

public class DatapoolScriptSupport {
  public DatapoolScriptSupport() {}
  public boolean dpDone() { return false; }
  public Object dpTermination(Object a0) { return null; }
  public DataSetRow getDataSetRow() { return null; }
  public Object dpInitialization(Object a0, Object a1, Object a2) { return null; }
  public void onAmbiguousRecognition(ITestObjectMethodState a0, TestObject[] a1, int[] a2) { }
  public void onObjectNotFound(ITestObjectMethodState a0) { }
  public void onRecognitionWarning(ITestObjectMethodState a0, TestObject a1, int a2) { }
  public void onSubitemNotFound(ITestObjectMethodState a0, TestObject a1, String a2) { }
  public void onUnexpectedActiveWindow(ITestObjectMethodState a0) { }
  public void onTestObjectMethodException(ITestObjectMethodState a0, TestObject a1) { }
  public void onVpFailure(IFtVerificationPoint a0) { }
  public void dpNext() { }
  public void dpInitialization(Object a0, Object a1) { }
  public String dpString(Object a0) { return null; }
  public DataSet getDataSet() { return null; }
}
