// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class FtVpFileNameGenerator {
  public FtVpFileNameGenerator() {}
  public FtVpFileNameGenerator(Object a0, Object a1, Object a2, Object a3) {}
  public String getBaselineRelativeName(Object a0, Object a1) { return null; }
  public static String getVPName(Object a0) { return null; }
  public String getExpectedFileName(Object a0, Object a1) { return null; }
  public String getActualFileName(Object a0, Object a1) { return null; }
  public String getBaselineFileName(Object a0, Object a1) { return null; }
  public String getVpDiffJsonFileName(Object a0, Object a1) { return null; }
}
