// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class GUID {
  public GUID() {}
}
