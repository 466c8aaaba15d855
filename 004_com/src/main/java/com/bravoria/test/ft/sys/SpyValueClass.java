// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class SpyValueClass {
  public SpyValueClass() {}
}
