// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Cell {
  public Cell() {}
  public Cell(Object a0, Object a1) {}
}
