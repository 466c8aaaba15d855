// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

public class RecognitionCandidate {
  public RecognitionCandidate() {}
  public RecognitionCandidate(Object a0) {}
  public RecognitionCandidate(Object a0, Object a1) {}
  public Object getRegisteredObjectId() { return null; }
  public Reference getTestContext() { return null; }
  public int getLevel() { return 0; }
  public int getScore() { return 0; }
  public boolean isIncorrectState() { return false; }
  public DescribedObjectReference getDescribedObject() { return null; }
}
