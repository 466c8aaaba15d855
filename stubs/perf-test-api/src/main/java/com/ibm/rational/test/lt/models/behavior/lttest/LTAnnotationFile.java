// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.models.behavior.lttest;


public class LTAnnotationFile {
  public LTAnnotationFile() {}
  public Object annotateTest(Object a0) { return null; }
}
