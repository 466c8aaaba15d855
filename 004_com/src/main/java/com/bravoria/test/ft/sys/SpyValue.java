// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class SpyValue {
  public SpyValue() {}
  public static java.util.Hashtable<String,Object> pool;
}
