// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class RecognitionIndex {
  public RecognitionIndex() {}
  public RecognitionIndex(Object a0) {}
}
