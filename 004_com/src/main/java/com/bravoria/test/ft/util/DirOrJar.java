// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class DirOrJar implements com.bravoria.test.ft.util.IDirOrJar {
  public DirOrJar() {}
  public DirOrJar(Object a0) {}
  public static FtDebug debug;
  public java.io.File getDir() { return null; }
}
