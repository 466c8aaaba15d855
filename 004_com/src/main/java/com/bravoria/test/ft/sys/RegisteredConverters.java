// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IManageValueClass;

public class RegisteredConverters {
  public RegisteredConverters() {}
  public static int doCompare(Object a0, Object a1) { return 0; }
  public static String doLookup(Object a0) { return null; }
  public static IManageValueClass managerForClass(Object a0) { return null; }
  public static Object copy(Object a0) { return null; }
  public static Object addTestObject(Object a0, Object a1) { return null; }
}
