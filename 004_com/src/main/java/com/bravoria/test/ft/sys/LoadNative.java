// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.object.map.ObjectMap;

public class LoadNative {
  public LoadNative() {}
  public static ObjectMap load() { return null; }
}
