// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Position {
  public Position() {}
  public Position(Object a0) {}
}
