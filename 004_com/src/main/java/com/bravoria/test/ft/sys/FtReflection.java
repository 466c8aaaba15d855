// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class FtReflection {
  public FtReflection() {}
  public static Object[] NilArgs;
  public static Class[] NilCls;
  public static Object invokeConstructorExt(Object a0, Object a1, Object a2) { return null; }
  public static Object invokeMethodExt(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static Class<?> loadClassExt(Object a0, Object a1) { return null; }
  public static Object invokeStaticMethod(Object a0, Object a1) { return null; }
  public static Object invokeMethod(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static Object invokeStaticMethodExt(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static boolean isPrimitive(Object a0) { return false; }
  public static Object invokeConstructor(Object a0, Object a1, Object a2) { return null; }
  public static Object invokeMethod(Object a0, Object a1) { return null; }
}
