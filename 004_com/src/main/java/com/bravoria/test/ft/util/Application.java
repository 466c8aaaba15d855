// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class Application {
  public Application() {}
  public Application(Object a0) {}
  public String getName() { return null; }
  public Object getKind() { return null; }
  public Object getPath() { return null; }
  public Object getCommand() { return null; }
  public Object getJvm() { return null; }
  public Object getClasspath() { return null; }
  public Object[] getArgs() { return null; }
  public Object getWorkingDir() { return null; }
  public Object getMainClass() { return null; }
  public Object setKind(Object a0) { return null; }
  public String setPath(Object a0) { return null; }
  public Object setCommand(Object a0) { return null; }
  public Object setJvm(Object a0) { return null; }
  public Object setClasspath(Object a0) { return null; }
  public Object setArgs(Object a0) { return null; }
  public Object setWorkingDir(Object a0) { return null; }
  public Object setMainClass(Object a0) { return null; }
}
