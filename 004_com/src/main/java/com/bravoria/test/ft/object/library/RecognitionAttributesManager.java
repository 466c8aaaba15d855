// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.util.FtDebug;

public class RecognitionAttributesManager {
  public RecognitionAttributesManager() {}
  public static FtDebug debug;
  public java.util.Hashtable<String,Object> recognitionAtt;
  public boolean doesDomainExistsInSpy(Object a0) { return false; }
  public void add(Object a0, Object a1) { }
}
