// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Location {
  public Location() {}
  public Location(Object a0) {}
}
